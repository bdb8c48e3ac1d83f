/*
 * Named SceneType values the game can pass, such as createRole.
 */
package com.norvofen.union;

public class NorvofenKey {
	// SceneType 场景值
	public static class SCENETYPE_360 {
		public static final String createRole = "createRole";// 创建角色
	}
}

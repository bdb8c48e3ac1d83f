/*
 * Copies the values in a BaseFunction's GameParams into public fields when it is built, so later
 * changes to GameParams do not reach an existing instance. String fields stay null when their key
 * is absent. The two number fields are parsed, and 0 is used when parsing fails.
 */
package com.norvofen.union.platform;

import java.util.Map;

/**
 * A snapshot of the game's values (setCommon and pay) under the names the channel calls use. A
 * missing string stays null; a missing or bad number gives 0.
 */
public class SdkInfo {
    public String ServerId;
    public String SeverName;
    public String RoleName;
    public String RoleId;
    public String RoleLevel;
    public String RoleVipLevel;
    public String Balance;
    public String PartyName;
    public String RoleCTimeSecond;
    public String ProductName;
    public String ProductDescript;
    public double MoneyAmount_Double;
    public String ProductId;
    public String PartyId;
    public String gender;
    public int RoleFightingInt;
    public String RolePartyId;
    public String RolePartyName;
    public String ProfessionId;
    public String Profession;
    public String Friendlist;
    public String SceneType;

    public SdkInfo(BaseFunction base) {
        Map<String, String> v = base.GameParams;
        // The server id is read from the key LtInstantId, not ServerId.
        ServerId = v.get("LtInstantId");
        // The key is spelled SeverName, the same as the field.
        SeverName = v.get("SeverName");
        RoleName = v.get("RoleName");
        RoleId = v.get("RoleId");
        RoleLevel = v.get("RoleLevel");
        RoleVipLevel = v.get("RoleVipLevel");
        Balance = v.get("Balance");
        PartyName = v.get("PartyName");
        RoleCTimeSecond = v.get("RoleCTimeSecond");
        ProductName = v.get("ProductName");
        ProductDescript = v.get("ProductDescript");
        ProductId = v.get("ProductId");
        PartyId = v.get("PartyId");
        gender = v.get("gender");
        RolePartyId = v.get("RolePartyId");
        RolePartyName = v.get("RolePartyName");
        ProfessionId = v.get("ProfessionId");
        Profession = v.get("Profession");
        Friendlist = v.get("Friendlist");
        SceneType = v.get("SceneType");
        try {
            // "6.5" gives 6.5. A null value throws NullPointerException and "abc" throws
            // NumberFormatException; both are caught and give 0.
            MoneyAmount_Double = Double.parseDouble(v.get("MoneyAmount"));
        } catch (Exception e) {
            MoneyAmount_Double = 0;
        }
        try {
            // "1200" gives 1200, but "12.5" gives 0 because parseInt accepts whole numbers only.
            RoleFightingInt = Integer.parseInt(v.get("RoleFighting"));
        } catch (Exception e) {
            RoleFightingInt = 0;
        }
    }
}

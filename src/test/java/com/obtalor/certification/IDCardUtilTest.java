package com.obtalor.certification;

import static org.junit.Assert.assertEquals;

import com.obtalor.certification.utils.IDCardUtil;

import org.junit.Test;

/** The ID number rule the real-name dialog rests on. */
public class IDCardUtilTest {

    @Test
    public void validatesLengthDigitsBirthDateAndCheckCharacter() {
        String[][] cases = {
            { "340102201603073055", "yes" },
            { "34010220160307308x", "yes" }, // the check character X may be typed in lower case
            { "34010220160307305", "身份证号码长度应该为18位" },
            { "3401022016030730X5", "身份证号码前17位应为数字" },
            { "340102201602303051", "身份证生日无效" }, // 30 February
            { CertTestSupport.idAged(-1), "身份证生日不在有效范围" }, // born next year
            { "340102201603073056", "身份证校验码无效" } };
        for (String[] c : cases) {
            assertEquals(c[0], c[1], IDCardUtil.IDCardValidate(c[0]));
        }
    }
}

package com.belvabex.sign_in.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvabex.sign_in.util.MD5;
import com.belvabex.sign_in.util.RegexUtil;

import org.junit.Test;

public class UtilTest {

    @Test
    public void isMobileNumTakesElevenDigitMainlandNumbersOnly() {
        assertTrue(RegexUtil.isMobileNum("13811110001"));
        assertTrue(RegexUtil.isMobileNum("19912345678"));
        assertFalse(RegexUtil.isMobileNum("12811110001"));
        assertFalse(RegexUtil.isMobileNum("1381111000"));
        assertFalse(RegexUtil.isMobileNum("138111100012"));
        assertFalse(RegexUtil.isMobileNum("138 1111 0001"));
        assertFalse(RegexUtil.isMobileNum("zhangwei"));
        assertFalse(RegexUtil.isMobileNum(""));
        assertFalse(RegexUtil.isMobileNum(null));
    }

    @Test
    public void getMd5IsTheLowerCaseHexDigestOfUtf8Bytes() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMd5(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.getMd5("123456"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", MD5.getMd5("a"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5.getMd5("363"));
        assertEquals("c9da9b5920de32b2fa5e9d06f35ebf90", MD5.getMd5("签到"));
    }
}

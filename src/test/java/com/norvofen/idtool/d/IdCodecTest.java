package com.norvofen.idtool.d;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCodecTest {

    @Test
    public void encodesKeyedByItselfThenByDevice() {
        // 'a' + 'b' = 195, 195 % 62 = 9; the last character pairs with key[0].
        assertEquals("99", IdCodec.substitute("ab", ""));
        // '9' + 'e' = 158 -> 34 -> 'Y'; '9' + 'd' = 157 -> 33 -> 'X'
        assertEquals("YX", IdCodec.encode("ab", "dev"));
        // A short key is repeated: "x" pairs with every character ('a' + 'x' = 217 -> 31 -> 'V').
        assertEquals("VV", IdCodec.substitute("aa", "x"));
        assertEquals("", IdCodec.encode("", "dev"));
    }
}

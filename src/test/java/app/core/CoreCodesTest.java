package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** JsonCharTypes, JsonPrettyPrinter, FlagUtils and IntUtils: escapes, code tables and bit helpers. */
public class CoreCodesTest {

    @Test
    public void escapesAsTheCommentsSay() {
        StringBuilder sb = new StringBuilder();
        JsonCharTypes.appendEscaped(sb, "a\u0001\n\"\\\u00e9");
        assertEquals("a\\u0001\\n\\\"\\\\\u00e9", sb.toString());
        // A quote character other than '"' gets the six-character form; '"' keeps the shared table.
        assertEquals(-1, JsonCharTypes.escapeTableFor('\'')['\'']);
        assertEquals(0, JsonCharTypes.getQuoteEscapes()['\'']);
    }

    @Test
    public void codeTables() {
        assertEquals(12, JsonCharTypes.hexValue('c'));
        assertEquals(12, JsonCharTypes.hexValue('C'));
        assertEquals(10, JsonCharTypes.hexValue(0x141));
        assertEquals(-1, JsonCharTypes.hexValue('g'));
        int[] utf8 = JsonCharTypes.getUtf8Codes();
        assertArrayEquals(new int[] {2, 3, 4, -1, -1, 1, -1},
                new int[] {utf8[0xC3], utf8[0xE2], utf8[0xF0], utf8[0x80], utf8[0xF8], utf8['"'], utf8[0x1F]});
        int[] unquoted = JsonCharTypes.getUnquotedCodes();
        assertArrayEquals(new int[] {0, 0x0a, '*', -1, 2},
                new int[] {unquoted['\t'], unquoted['\n'], unquoted['*'], unquoted[0x01], unquoted[0xC3]});
        int[] names = JsonCharTypes.getNameCodes();
        assertArrayEquals(new int[] {0, 0, -1, -1}, new int[] {names['@'], names['a'], names[' '], names['"']});
        JsonCharTypes.getHexChars()[0] = 'x';
        assertEquals('0', JsonCharTypes.getHexChars()[0]);
        assertEquals(':', JsonPrettyPrinter.DEFAULT_SEPARATORS.getObjectFieldValueSeparator());
        assertEquals(',', JsonPrettyPrinter.DEFAULT_SEPARATORS.getArrayValueSeparator());
    }

    @Test
    public void flagsAndBits() {
        assertEquals(129, FlagUtils.withDefaultFlags(1));
        assertEquals(0x18, FlagUtils.getPictureTypeBits(0x1F));
        assertEquals(0, FlagUtils.getPictureTypeBits(0x07));
        assertEquals(255, IntUtils.toUnsignedInt(-1));
        assertEquals(0x34, IntUtils.toUnsignedInt(0x1234));
    }
}

package app.core;

import java.util.Arrays;

/**
 * This class holds information about ASCII characters and their properties (number of bytes when decoded in UTF-8,
 * characters that represent numbers, characters that should be escaped in JSON strings, etc.). The data in this class
 * is static/final, and is optimized using lookup tables.
 */
public final class JsonCharTypes {

  private static final char[] HEX_DIGITS;
  private static final byte[] HEX_BYTES;

  static {
    HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    final int len = HEX_DIGITS.length;
    HEX_BYTES = new byte[len];
    for (int i = 0; i < len; ++i) {
      HEX_BYTES[i] = (byte) HEX_DIGITS[i];
    }
  }

  /**
   * Lookup table used for determining which input characters need special
   * handling inside a quoted string: control characters (-1), quote and
   * backslash (1).
   */
  private final static int[] ASCII_ESCAPES;

  /**
   * Same as ASCII_ESCAPES, plus the UTF-8 sequence length for lead bytes
   * 128-255 (-1 for bytes that cannot start a sequence).
   */
  private final static int[] UTF8_ESCAPES;
  static {
    int[] table = new int[256];
    // Control chars and non-space white space are not allowed...
    for (int i = 0; i < 32; ++i) {
      table[i] = -1;
    }
    // And then string end and quote markers are special too
    table['"'] = 1;
    table['\\'] = 1;
    ASCII_ESCAPES = table;
  }

  static {
    // Static blocks run in textual order, so this must stay below the block that sets
    // ASCII_ESCAPES.
    final int len = ASCII_ESCAPES.length;
    int[] table = new int[len];
    System.arraycopy(ASCII_ESCAPES, 0, table, 0, len);
    // Lead-byte masks: 0xC3 & 0xE0 = 0xC0 gives 2, 0xE2 gives 3, 0xF0 gives 4; continuation bytes
    // 0x80–0xBF and 0xF8–0xFF get -1.
    for (int c = 128; c < 256; ++c) {
      int code;

      // We'll add number of bytes needed for decoding
      if ((c & 0xE0) == 0xC0) { // 2 bytes (0x0080 - 0x07FF)
        code = 2;
      } else if ((c & 0xF0) == 0xE0) { // 3 bytes (0x0800 - 0xFFFF)
        code = 3;
      } else if ((c & 0xF8) == 0xF0) {
        // 4 bytes; double-char with surrogates and all...
        code = 4;
      } else {
        // And -1 seems like a good "universal" error marker...
        code = -1;
      }
      table[c] = code;
    }
    UTF8_ESCAPES = table;
  }

  /**
   * Lookup table for the first 256 Unicode characters (ASCII / UTF-8) range.
   * For actual hex digits, contains corresponding value;
   * for others -1.
   */
  private static final int[] HEX_VALUES;
  static {
    HEX_VALUES = new int[256];
    Arrays.fill(HEX_VALUES, -1);
    for (int i = 0; i < 10; ++i) {
      HEX_VALUES['0' + i] = i;
    }
    // Both cases map to 10..15, so 'c' and 'C' both give 12.
    for (int i = 0; i < 6; ++i) {
      HEX_VALUES['a' + i] = 10 + i;
      HEX_VALUES['A' + i] = 10 + i;
    }
  }

  public static void appendEscaped(final StringBuilder sb, final String text)
  {
    final int[] escCodes = JsonCharTypes.getQuoteEscapes();
    final int escCodeCount = escCodes.length;

    final int textLen = text.length();
    for (int i = 0; i < textLen; i++) {
      char c = text.charAt(i);

      // The table has only 128 entries, so any char from 128 upward is appended as is and never
      // escaped.
      if ((c >= escCodeCount) || (escCodes[c] == 0)) {
        sb.append(c);
        continue;
      }
      sb.append('\\');

      int escCode = escCodes[c];
      if (escCode < 0) { // generic quoting (hex pair)
        sb.append('u').append('0').append('0');
        final char[] hexChars = HEX_DIGITS;
        sb.append(hexChars[c >> 4]).append(hexChars[c & 0xF]);
      } else { // "named", i.e. prepend with slash
        // A named code is the letter after the backslash; newline (0x0A) becomes \n.
        sb.append((char) escCode);
      }
    }
  }

  /**
   * Returns the escape table for strings quoted with the given character: the shared
   * table for a double quote, otherwise a cached copy that also escapes the quote character.
   */
  public static int[] escapeTableFor(int quoteChar)
  {
    if (quoteChar == '"')
      return JsonCharTypes.getQuoteEscapes();

    // quoteChar must lie in 0..127, or the cache lookup throws ArrayIndexOutOfBoundsException.
    // Each table is built once and then reused.
    return EscapeCache.INSTANCE.getTable(quoteChar);
  }

  private static class EscapeCache {
    public static final EscapeCache INSTANCE = new EscapeCache();
    private int[][] cache;

    public EscapeCache() {
      cache = new int[128][];
    }

    public int[] getTable(int maxNonEscaped) {
      int[] result = cache[maxNonEscaped];
      if (result == null) {
        // Copy the table so the shared QUOTE_ESCAPES table stays unchanged.
        result = Arrays.copyOf(JsonCharTypes.getQuoteEscapes(), 128);

        // Mark the quote character for generic \\u00XX escaping unless it already has an escape
        if (result[maxNonEscaped] == 0) {
          result[maxNonEscaped] = -1;
        }

        cache[maxNonEscaped] = result;
      }
      return result;
    }
  }

  public static int hexValue(final int ch) {
    // Only the low 8 bits count, so 0x141 reads like 0x41 ('A') and gives 10. Any int is a valid
    // index.
    return HEX_VALUES[ch & 0xFF];
  }

  public static byte[] getHexBytes() {
    // Clones, so callers cannot change the hex tables. The int[] getters below return the shared
    // arrays, and writes to those affect every caller.
    return HEX_BYTES.clone();
  }

  public static char[] getHexChars() {
    return HEX_DIGITS.clone();
  }

  public static int[] getQuoteEscapes() {
    return QUOTE_ESCAPES;
  }

  /**
   * Lookup table for characters relevant inside comment content: line breaks,
   * '*' and UTF-8 lead bytes; other control characters except tab are invalid.
   */
  private static final int[] UNQUOTED_CODES;
  static {
    // This reads UTF8_ESCAPES through getUtf8Codes(), so it must stay below that table's block.
    // Placed above it, arraycopy would get null.
    final int[] table = new int[256];
    // UTF-8 sequence lengths for the upper half
    System.arraycopy(getUtf8Codes(), 128, table, 128, 128);
    // control characters are invalid unless set below
    Arrays.fill(table, 0, 32, -1);
    // Tab is the one control character let through. Line breaks map to their own code points
    // instead of -1.
    table['\t'] = 0;
    table['\n'] = 0x0a;
    table['\r'] = 0x0d;
    table['*'] = '*';
    UNQUOTED_CODES = table;
  }

  /**
   * Lookup table used for skipping white space and comments
   */
  private static final int[] COMMENT_CODES;
  static {
    final int[] table = new int[256];
    // UTF-8 sequence lengths for the upper half
    System.arraycopy(getUtf8Codes(), 128, table, 128, 128);
    // control characters are invalid unless set below
    Arrays.fill(table, 0, 32, -1);
    // space and tab are plain white space; line breaks keep their own codes
    table[' '] = 1;
    table['\t'] = 1;
    table['\n'] = 0x0a;
    table['\r'] = 0x0d;
    // comment starters
    table['/'] = '/';
    table['#'] = '#';
    COMMENT_CODES = table;
  }

  /**
   * Lookup table used for determining characters that need to
   * (or, can optionally) be escaped as part of quoting in JSON.
   * Entry value of 0 means no escaping; positive values indicate
   * character to use (for optional escaping, backslash is prepended);
   * and special value of -1 means default \\u00XX (6-character)
   * escape.
   */
  private static final int[] QUOTE_ESCAPES;
  static {
    // Only 128 entries, matching appendEscaped, which leaves everything from 128 upward unescaped.
    int[] table = new int[128];
    // Control chars need \\u00xx form
    for (int i = 0; i < 32; ++i) {
      table[i] = -1;
    }
    // Others (and some within that range too) have explicit shorter sequences
    table['"'] = '"';
    table['\\'] = '\\';
    // Only these control characters get a short form. The other codes below 32 keep -1 and take
    // the six-character form.
    table[0x08] = 'b';
    table[0x09] = 't';
    table[0x0C] = 'f';
    table[0x0A] = 'n';
    table[0x0D] = 'r';
    QUOTE_ESCAPES = table;
  }

  /**
   * Lookup table for characters allowed in unquoted property names
   * (0 = allowed, -1 = not allowed).
   */
  private final static int[] IDENT_CODES;

  static {
    final int[] table = new int[256];
    Arrays.fill(table, -1);
    // Starting at 33 keeps space and the low control characters at -1. isJavaIdentifierPart also
    // accepts 0x7F–0x9F as ignorable characters.
    for (int c = 33; c < 256; ++c) {
      if (Character.isJavaIdentifierPart((char)c)) {
        table[c] = 0;
      }
    }
    // These are allowed even though they are not Java identifier characters.
    table['@'] = 0;
    table['#'] = 0;
    table['*'] = 0;
    table['-'] = 0;
    table['+'] = 0;
    IDENT_CODES = table;
  }

  /**
   * Copy of IDENT_CODES; the fill below covers an empty range and changes nothing.
   */
  private static final int[] NAME_CODES;
  static {
    int[] table = new int[256];
    // getIdentCodes() is null until the IDENT_CODES block has run, so this block must follow it.
    System.arraycopy(getIdentCodes(), 0, table, 0, 256);
    Arrays.fill(table, 128, 128, 0);
    NAME_CODES = table;
  }

  public static int[] getUnquotedCodes() {
    return UNQUOTED_CODES;
  }
  public static int[] getAsciiEscapes() {
    return ASCII_ESCAPES;
  }
  public static int[] getIdentCodes() {
    return IDENT_CODES;
  }
  public static int[] getUtf8Codes() {
    return UTF8_ESCAPES;
  }
  public static int[] getNameCodes() {
    return NAME_CODES;
  }

}

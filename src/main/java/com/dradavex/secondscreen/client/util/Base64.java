package com.dradavex.secondscreen.client.util;

/**
 * <p>Decodes Base64 notation.</p>
 */
public final class Base64
{

    private Base64(){}

    /**
     * <p>Decode data into an existing array.</p>
     *
     * @param dest The array holding the encoded data; the decoded data is written over it.
     * @return The number of decoded bytes.
     */
    public static int decodeInPlace(byte[] dest, int off, int len)
    {
        // The output array is the input array. Decoded bytes start at index 0, not at off. Each 4
        // input bytes produce at most 3, so output never overtakes unread input.
        Decoder decoder = new Decoder(dest);

        // finish is true, so an unpadded trailing group is flushed rather than kept for more
        // input.
        if (!decoder.process(dest, off, len, true))
            throw new IllegalArgumentException("bad base-64");

        // Number of bytes written.
        return decoder.op;
    }

    /**
     * Helper class for decoding.
     */
    static class Decoder
    {

        /**
         * Special value indicating a character that is ignored.
         */
        private static final int SKIP = -1;

        /**
         * Special value indicating the base-64 process has encountered padding.
         */
        private static final int EQUALS = -2;

        /**
         * Bits accumulated from the current group of characters.
         */
        private int value = 0;

        /**
         * Current state of the decoder.
         */
        private int state = 0;

        /**
         * Number of bytes written to the output array.
         */
        public int op = 0;

        /**
         * The output array.
         */
        public final byte[] output;

        /**
         * The map for decoding.
         */
        private final int[] alphabet;
        public Decoder(byte[] output)
        {
            this.output = output;
            // DECODE maps every byte other than the 64 alphabet characters and '=' to SKIP, so
            // such bytes are ignored, not rejected.
            alphabet = DECODE;
        }

        /**
         * <p>
         * Attempts to decode base64 data.
         * </p>
         *
         * @param data      the string/array of byte to decoded
         * @param offset    The offset of where to begin decoding
         * @param len       The length of characters to decode
         * @param finish    Whether this is the last of the input
         * @return whether the decode was successful
         */
        private boolean process(byte[] data, final int offset, final int len, boolean finish)
        {
            // States 0-3 count characters in the current group. 4 means one '=' after two
            // characters, 5 means padding is complete, and 6 is a sticky error.
            if (state == 6)
                return false;

            int inI = offset;
            int outI = 0;

            final byte[] dbuf = this.output;
            final int e = len + offset;
            int b;
            final int[] DECODE = alphabet;

            // Working copies, written back to the fields when the call ends.
            int state = this.state;
            int value = this.value;
            while (inI < e)
            {
                // Fast inner loop, without boundary checks
                if (state == 0)
                {
                    // Any SKIP or EQUALS lookup is negative and keeps the OR negative, so only
                    // four alphabet characters take this path. Their four 6-bit values form 24
                    // bits, split into 3 bytes.
                    while (inI+4 <= e && (value = ((DECODE[data[inI] & 0xff] << 18) | (DECODE[data[inI + 1] & 0xff] << 12) | (DECODE[data[inI + 2] & 0xff] << 6) | (DECODE[data[inI + 3] & 0xff]))) >= 0)
                    {
                        dbuf[outI + 2] = (byte) value;
                        dbuf[outI + 1] = (byte) (value >> 8);
                        dbuf[outI] = (byte) (value >> 16);
                        outI += 3;
                        inI += 4;
                    }
                    if (inI >= e)
                        break;
                }

                // The slow path handles one character at a time: groups with skipped characters or
                // padding, and leftover characters.
                b = DECODE[data[inI++] & 0xff];
                switch (state)
                {
                    case 0:
                        if (b >= 0)
                        {
                            value = b;
                            state = 1;
                        }
                        else if (b != SKIP)
                        {
                            this.state = 6;
                            return false;
                        }
                        break;
                    case 1:
                        if (b >= 0)
                        {
                            value = (value << 6) | b;
                            state = 2;
                        }
                        else if (b != SKIP)
                        {
                            this.state = 6;
                            return false;
                        }
                        break;
                    case 2:
                        if (b >= 0)
                        {
                            value = (value << 6) | b;
                            state = 3;
                        }
                        else if (b == EQUALS)
                        {
                            // Two characters give 12 bits. The top 8 form one byte and the low 4
                            // are padding bits.
                            dbuf[outI] = (byte) (value >> 4);
                            outI += 1;
                            state = 4;
                        }
                        else if (b != SKIP)
                        {
                            this.state = 6;
                            return false;
                        }
                        break;
                    case 3:
                        if (b >= 0)
                        {
                            value = (value << 6) | b;

                            dbuf[outI + 2] = (byte) value;
                            dbuf[outI + 1] = (byte) (value >> 8);
                            dbuf[outI] = (byte) (value >> 16);
                            outI += 3;
                            state = 0;
                        }
                        else if (b == EQUALS)
                        {
                            // Three characters give 18 bits. The top 16 form two bytes and the low
                            // 2 are padding bits.
                            dbuf[outI + 1] = (byte) (value >> 2);
                            dbuf[outI] = (byte) (value >> 10);
                            outI += 2;
                            state = 5;
                        }
                        else if (b != SKIP)
                        {
                            this.state = 6;
                            return false;
                        }
                        break;
                    case 4:
                        // After "xx=" a second '=' is required. After that, only ignored bytes may
                        // follow.
                        if (b == EQUALS)
                            state += 1;
                        else if (b != SKIP)
                        {
                            this.state = 6;
                            return false;
                        }
                        break;
                    case 5:
                        if (b != SKIP)
                        {
                            this.state = 6;
                            return false;
                        }
                        break;
                }
            }

            if (finish)
            {
                // Missing padding is accepted: states 2 and 3 flush their bytes. One leftover
                // character (6 bits) or a lone '=' after two characters fails.
                switch (state)
                {
                    case 5:
                        break;
                    case 4:
                        this.state = 6;
                        return false;
                    case 3:
                        dbuf[outI++] = (byte) (value >> 10);
                        dbuf[outI++] = (byte) (value >> 2);
                        break;
                    case 2:
                        dbuf[outI++] = (byte) (value >> 4);
                        break;
                    case 1:
                        this.state = 6;
                        return false;
                }
                this.state = state;
                op = outI;
            }
            else
            {
                this.state = state;
                this.value = value;
                op = outI;
            }

            return true;
        }
    }

    /**
     * Translates a byte to either its 6-bit value, SKIP for an ignored
     * character or EQUALS for padding.
     */
    private final static int[] DECODE = {
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 0 - 15
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 16 - 31
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 62, -1, -1, -1, 63, // 32 - 47: plus, slash
            52, 53, 54, 55, 56, 57, 58, 59, 60, 61, -1, -1, -1, -2, -1, -1, // 48 - 63: digits, equals
            -1,  0,  1,  2,  3,  4,  5,  6,  7,  8,  9, 10, 11, 12, 13, 14, // 64 - 79: capital letters
            15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, -1, -1, -1, -1, -1, // 80 - 95
            -1, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, // 96 - 111: small letters
            41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, -1, -1, -1, -1, -1, // 112 - 127
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 128 - 143
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 144 - 159
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 160 - 175
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 176 - 191
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 192 - 207
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 208 - 223
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, // 224 - 239
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1  // 240 - 255
    };

}

/*
 * Computes a 32-byte SM3 hash incrementally: bytes go in through update or updateByte, which fill
 * a 64-byte block buffer and run compress each time it fills. finishInto pads the message, writes
 * the eight state words big-endian and then calls reset, so one instance can hash message after
 * message. compress, finishInto and reset share the same state, buffer and counters, and the state
 * words are stored in reverse output order.
 */
package cn.com.brivotia.mobile.android.util;

// SM3 摘要算法
public class Sm3Digest {
    // state[7] 对应 A，state[0] 对应 H
    private int[] state = new int[8];
    /**
     * Holds the current partial block; bufferPos is its next free index and is back at 0 whenever
     * a block has just been compressed.
     */
    private final byte[] buffer = new byte[64];
    private int bufferPos;
    /**
     * Total message length in bits, 8 per byte fed through updateByte, including padding bytes,
     * which is why finishInto captures it first.
     */
    private long bitCount;

    public Sm3Digest() {
        this.reset();
    }

    private final int ggLow(int x, int y, int z) {
        return this.xor3(x, y, z);
    }

    /**
     * Loads the fixed initial words from state[7] down to state[0] and clears the buffer and
     * counters; the constructor and the end of finishInto both rely on this.
     */
    public final void reset() {
        this.state[7] = 1937774191;
        this.state[6] = 1226093241;
        this.state[5] = 388252375;
        this.state[4] = -628488704;
        this.state[3] = -1452330820;
        this.state[2] = 372324522;
        this.state[1] = -477237683;
        this.state[0] = -1325724082;

        for (int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = 0;
        }

        this.bufferPos = 0;
        this.bitCount = 0L;
    }

    public final void update(byte[] data) {
        for (int i = 0; i < data.length; ++i) {
            this.updateByte(data[i]);
        }
    }

    /**
     * Processes the full buffer as one block, reading it as sixteen big-endian words.
     */
    private final void compress() {
        int[] words = new int[68];
        int[] words1 = new int[64];
        int[] regs = new int[8];

        for (int i = 0; i < 16; ++i) {
            int offset = i * 4;
            int high = (this.buffer[offset] & 255) << 24 | (this.buffer[offset + 1] & 255) << 16
                    | (this.buffer[offset + 2] & 255) << 8;
            words[i] = this.buffer[offset + 3] & 255 | high;
        }

        // Expands to 68 words; the extra four exist because words1 below reads words[i + 4] for i
        // up to 63.
        for (int i = 16; i < 68; ++i) {
            words[i] = this.permuteP1(words[i - 16] ^ words[i - 9] ^ this.rotateLeft(words[i - 3], 15))
                    ^ this.rotateLeft(words[i - 13], 7) ^ words[i - 6];
        }

        for (int i = 0; i < 64; ++i) {
            words1[i] = words[i] ^ words[i + 4];
        }

        // Rounds work on a copy so the block's result can be folded into state at the end.
        for (int i = 0; i < 8; ++i) {
            regs[i] = this.state[i];
        }

        for (int i = 0; i < 64; ++i) {
            int ss1;
            // The round constant differs for the first 16 rounds and is rotated by the round
            // index; rotateLeft masks the count, so i of 32 or more wraps.
            if (i < 16) {
                ss1 = this.rotateLeft(this.rotateLeft(regs[7], 12) + regs[3] + this.rotateLeft(2043430169, i), 7);
            } else {
                ss1 = this.rotateLeft(this.rotateLeft(regs[7], 12) + regs[3] + this.rotateLeft(2055708042, i), 7);
            }
            int ss2 = this.rotateLeft(regs[7], 12) ^ ss1;
            // tt1 mixes the upper registers 7..4 with words1, tt2 the lower registers 3..0 with
            // words.
            int tt1 = i < 16 ? ss2 + (this.xor3(regs[7], regs[6], regs[5]) + regs[4]) + words1[i]
                    : ss2 + (this.majority(regs[7], regs[6], regs[5]) + regs[4]) + words1[i];
            int tt2 = i < 16 ? ss1 + (this.ggLow(regs[3], regs[2], regs[1]) + regs[0]) + words[i]
                    : ss1 + (this.choose(regs[3], regs[2], regs[1]) + regs[0]) + words[i];
            // Assignments go from low to high index within each half, so each register is read
            // before it is overwritten.
            regs[4] = regs[5];
            regs[5] = this.rotateLeft(regs[6], 9);
            regs[6] = regs[7];
            regs[7] = tt1;
            regs[0] = regs[1];
            regs[1] = this.rotateLeft(regs[2], 19);
            regs[2] = regs[3];
            regs[3] = this.permuteP0(tt2);
        }

        // Folds the round output into the chaining state with XOR.
        for (int i = 0; i < 8; ++i) {
            this.state[i] ^= regs[i];
        }

    }

    /**
     * Compresses as soon as the 64th byte arrives, e.g. bytes 0..63 trigger compress on the last
     * one and bufferPos returns to 0.
     */
    public final void updateByte(byte b) {
        this.buffer[this.bufferPos++] = b;
        this.bitCount += 8L;
        if (this.bufferPos == this.buffer.length) {
            this.compress();
            this.bufferPos = 0;
        }

    }

    private void writeIntBigEndian(byte[] dest, int offset, int value) {
        dest[offset] = (byte) (value >> 24);
        dest[offset + 1] = (byte) (value >> 16);
        dest[offset + 2] = (byte) (value >> 8);
        dest[offset + 3] = (byte) value;
    }

    public final void doFinal(byte[] out) {
        this.finishInto(out, 0);
    }

    /**
     * out needs at least offset + 32 bytes. Example: a 3-byte message has bitCount 24; 0x80 goes
     * at position 3, zeros fill to 56, and the eight length bytes complete the block. If 0x80
     * lands at position 56 or later, the zero loop wraps through a compress and stops at 56 of the
     * next block.
     */
    public final void finishInto(byte[] out, int offset) {
        long length = this.bitCount;
        this.updateByte((byte) -128);

        while (this.bufferPos != 56) {
            this.updateByte((byte) 0);
        }

        // The length is appended big-endian; the last byte fills the block and triggers the final
        // compress before the state is read.
        this.updateByte((byte) (length >> 56));
        this.updateByte((byte) (length >> 48));
        this.updateByte((byte) (length >> 40));
        this.updateByte((byte) (length >> 32));
        this.updateByte((byte) (length >> 24));
        this.updateByte((byte) (length >> 16));
        this.updateByte((byte) (length >> 8));
        this.updateByte((byte) length);
        this.writeIntBigEndian(out, offset, this.state[7]);
        this.writeIntBigEndian(out, offset + 4, this.state[6]);
        this.writeIntBigEndian(out, offset + 8, this.state[5]);
        this.writeIntBigEndian(out, offset + 12, this.state[4]);
        this.writeIntBigEndian(out, offset + 16, this.state[3]);
        this.writeIntBigEndian(out, offset + 20, this.state[2]);
        this.writeIntBigEndian(out, offset + 24, this.state[1]);
        this.writeIntBigEndian(out, offset + 28, this.state[0]);
        // Clears everything so the instance can start a new message; the digest survives only in
        // out.
        this.reset();
    }

    private final int permuteP0(int x) {
        return x ^ this.rotateLeft(x, 9) ^ this.rotateLeft(x, 17);
    }

    private final int permuteP1(int x) {
        return x ^ this.rotateLeft(x, 15) ^ this.rotateLeft(x, 23);
    }

    private final int majority(int x, int y, int z) {
        return x & y | x & z | y & z;
    }

    /**
     * Java uses only the low five bits of a shift count, so shifting right by -n acts as 32 - n; n
     * of 0 returns x unchanged.
     */
    private final int rotateLeft(int x, int n) {
        return x << n | x >>> -n;
    }

    private final int xor3(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private final int choose(int x, int y, int z) {
        return x & y | ~x & z;
    }
}

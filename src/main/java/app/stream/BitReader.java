/*
 * Reads bit fields of 1 to 32 bits, most significant bit first, from a byte array, tracking a byte
 * index and a bit offset within that byte.
 */
package app.stream;

import androidx.lifecycle.z_2;

public final class BitReader {

	public byte[] data;

	/**
	 * bitPos counts the bits already consumed from data[bytePos]; readBits keeps it in 0..7.
	 */
	public int bytePos;
	public int bitPos;

	// always 2 here, so toString() falls back to the default form
	public final int kind;

	public BitReader(final byte[] data) {
		this.kind = 2;
		this.data = data;
	}

	@Override
	public final String toString() {
		switch (kind) {
			case 1:
				return z_2.a(new StringBuilder("[").append(BitReader.class.toString()).append("; ").append(bitPos >> 1)
						.append(" entries; of which "), bitPos - bytePos >> 1, " local]");
			default:
				return super.toString();
		}
	}

	public final int bitsRemaining() {
		// E.g. 4 bytes, bytePos 1, bitPos 3: 3 * 8 - 3 = 21 bits left.
		return (data.length - bytePos) * 8 - bitPos;
	}

	public final int readBits(int count) {
		// Rejects zero, negatives, more than 32, or more than remain, with the count as the
		// message.
		if (count <= 0 || count > 32 || count > bitsRemaining())
			throw new IllegalArgumentException(String.valueOf(count));
		int bitsFirst = 0;
		// First drains the rest of a partly read byte. E.g. 0xB4 (10110100), bitPos 3, count 2:
		// bitsLeft 5, mask (0xff >> 6) << 3 = 0x18, 0xB4 & 0x18 = 0x10, shifted right 3 gives 2
		// (binary 10).
		if (bitPos > 0) {
			int bitsLeft = 8 - bitPos;
			bitsFirst = bitsLeft;
			if (count < bitsFirst)
				bitsFirst = count;
			int bitsToNotRead = bitsLeft - bitsFirst;
			byte b = data[bytePos];
			int mask = (0xff >> (8 - bitsFirst)) << bitsToNotRead;
			int bits = (b & mask) >> bitsToNotRead;

			count -= bitsFirst;
			bitPos += bitsFirst;
			if (bitPos == 8) {
				bitPos = 0;
				bytePos++;
			}
			if (count <= 0)
				return bits;
			// The partial result becomes the high bits under which later bytes are shifted in.
			bitsFirst = bits;
		}
		// full bytes
		int bits = bitsFirst;
		while (count >= 8) {
			bits <<= 8;
			bits |= data[bytePos] & 0xff;
			bytePos++;
			count -= 8;
		}

		// last, incomplete byte
		if (count > 0) {
			// bitPos is 0 here, so the top count bits are taken: for 0xB4 and count 3, mask 0xE0
			// leaves 0xA0, shifted right 5 gives 5, and bitPos becomes 3.
			int b = data[bytePos];
			b = (0xff >> (8 - count)) << (8 - count) & b;
			bits <<= count;
			bits |= b >> (8 - count);
			bitPos += count;
		}

		return bits;
	}

}

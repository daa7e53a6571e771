package com.dallerix.spaceguru.utils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Floats are held in a direct, native-order buffer that GL can read; the buffer is transient and
 * written out by hand below.
 */
public class VertexBuffer implements Serializable {

	//////////////////////////////////////////////////////////////////////////
	// FIELDS
	//////////////////////////////////////////////////////////////////////////

	/** buffer**/
	public transient FloatBuffer buffer;
	/** Number of entries stored */
	public transient int count = 0;
	/** Number of floats for each entry. */
	public transient int stride;


	//////////////////////////////////////////////////////////////////////////
	// CONSTRUCTION
	//////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor takes stride length and initial capacity in entries.
	 */
	public VertexBuffer(int entryWidth, int initialCount) {
		stride = entryWidth;
		// Capacity in bytes is stride * 4 * entries: stride 2 and 700 entries give 5600 bytes,
		// 1400 floats.
		ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(stride * 4 * initialCount);
		nativeBuffer.order(ByteOrder.nativeOrder());
		buffer = nativeBuffer.asFloatBuffer();
	}


	//////////////////////////////////////////////////////////////////////////
	// INTERFACE
	//////////////////////////////////////////////////////////////////////////

	public void reserve(int newCount) {
		//if needed, reallocate the buffer with a larger max size and copy the old data
		int floats = newCount*stride;
		// Grows to twice the requested floats: stride 2, newCount 800 needs 1600 floats and gets
		// 3200.
		if(floats >= buffer.capacity()) {
			ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(floats * 2 * 4);
			nativeBuffer.order(ByteOrder.nativeOrder());
			// All writes are absolute, so the old buffer's position is still 0 and its whole
			// contents are copied.
			nativeBuffer.asFloatBuffer().put(buffer);
			buffer = nativeBuffer.asFloatBuffer();
			((Buffer)buffer).position(0);
		}
		// count is set even when shrinking; data past it is kept, not cleared.
		count = newCount;
	}

	/**
	 * Adds one entry of 'stride' floats from the given array - if space is required, the buffer
	 * copies to a larger reserved memory space.
	 */
	public int add(float[] entry) {
		//if needed, reallocate the buffer with a larger max size and copy the old data
		int firstPosition = count * stride;
		// Grows when the new entry would reach capacity: stride 2, count 699 needs floats up to
		// 1400 and grows to 2800.
		if(firstPosition + stride >= buffer.capacity()) {
			ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(
					(stride + firstPosition) * 2 * 4
				);
			nativeBuffer.order(ByteOrder.nativeOrder());
			nativeBuffer.asFloatBuffer().put(buffer);
			buffer = nativeBuffer.asFloatBuffer();
			((Buffer)buffer).position(0);
		}

		//begin adding and updating read indices
		int slot;
		for(slot = 0; slot < stride; ++slot) {
			// Absolute puts leave the position at 0, where GL pointers start reading.
			buffer.put(firstPosition + slot, entry[slot]);
		}
		++count;
		// Index of the entry just added.
		return count-1;
	}

	/** Method sets 'count' to zero and does not clear actual data */
	public void clear() {
		// The next add overwrites the old entries from index 0.
		count = 0;
	}


	//////////////////////////////////////////////////////////////////////////
	// INTERNALS
	//////////////////////////////////////////////////////////////////////////

	public void read(int index, float[] dst) {
		// Not checked against count; only reads past capacity throw.
		int node = index * stride;

		int slot;
		for(slot = 0; slot < stride; ++slot) {
			dst[slot] = buffer.get(node + slot);
		}
	}

	public void write(int index, float[] src) {
		int node = index * stride;

		int slot;
		for(slot = 0; slot < stride; ++slot) {
			buffer.put(node + slot, src[slot]);
		}
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// Only the first count entries are written, after stride and count.
		s.writeInt(stride);
		s.writeInt(count);

		int node, slot;
		for(node = 0; node < count; ++node) {
			int start = node * stride;
			for(slot = 0; slot < stride; ++slot) {
				s.writeFloat(buffer.get(start + slot));
			}
		}
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		stride = s.readInt();
		count = s.readInt();
		// Restored buffer holds exactly count entries; with count 0 the first add() grows it.
		ByteBuffer nativeBuffer = ByteBuffer.allocateDirect(stride * 4 * count);
		nativeBuffer.order(ByteOrder.nativeOrder());
		buffer = nativeBuffer.asFloatBuffer();

		int node, slot;
		for(node = 0; node < count; ++node) {
			int start = node * stride;
			for(slot = 0; slot < stride; ++slot) {
				float value = s.readFloat();
				buffer.put(start + slot, value);
			}
		}
	}
}

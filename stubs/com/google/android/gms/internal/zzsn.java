// Stand-in for Google Play services' protocol-buffer output writer (zzsn): writes varints, tags
// and length-prefixed messages to an OutputStream or into a byte array.
package com.google.android.gms.internal;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.zn;

public final class zzsn {
  private final OutputStream out;
  private final byte[] buffer;
  private int position;

  public zzsn(OutputStream out) {
    this.out = out;
    this.buffer = null;
  }

  /** Writes into the array from its start; writing past its end throws IOException. */
  public zzsn(byte[] buffer) {
    this.out = null;
    this.buffer = buffer;
  }

  private void writeByte(int b) throws IOException {
    if (out != null) {
      out.write(b);
    } else if (position < buffer.length) {
      buffer[position++] = (byte) b;
    } else {
      throw new IOException("Out of space: " + buffer.length + " bytes");
    }
  }

  /** Writes value as a raw varint, its 32 bits taken as unsigned. */
  public void c(int value) throws IOException {
    // Works for negatives too: -1 becomes five bytes. 300 is written as 0xAC 0x02.
    while ((value & ~0x7F) != 0) {
      writeByte((value & 0x7F) | 0x80);
      value >>>= 7;
    }
    writeByte(value);
  }

  /** Writes the tag of a field: (fieldNumber << 3) | wireType as a varint. */
  public void c(int fieldNumber, int wireType) throws IOException {
    c((fieldNumber << 3) | wireType);
  }

  /** Writes the message's length as a varint, then the message. */
  public void a(zn message) throws IOException {
    c(message.d());
    message.a(this);
  }

  /** The number of bytes c(value) writes: 1 to 5. */
  public static int b(int value) {
    int size = 1;
    while ((value & ~0x7F) != 0) {
      size++;
      value >>>= 7;
    }
    return size;
  }

  /** The size of a length-prefixed message field: tag, length varint and message. */
  public static int b(int fieldNumber, zn message) {
    int length = message.d();
    // The tag with wire type 2 has the same varint size as fieldNumber << 3, since the low 3 bits
    // never change the length.
    return b(fieldNumber << 3) + b(length) + length;
  }
}

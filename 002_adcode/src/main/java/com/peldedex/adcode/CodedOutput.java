package com.peldedex.adcode;

import java.io.IOException;

public final class CodedOutput implements Marker2 {
    public final CodedWriter writer;

    public CodedOutput(CodedWriter output) {
        this.writer = ProtoInternal.checkNotNull(output, "output");
        this.writer.owner = this;
    }

    public void writeFloat(int fieldNumber, float value) throws IOException {
        writer.writeFixed32(fieldNumber, Float.floatToRawIntBits(value));
    }

    public void writeMessage(int fieldNumber, Object value, MessageSchema schema) throws IOException {
        writer.writeMessage(fieldNumber, (MessageLite) value, schema);
    }

    public void writeDouble(int fieldNumber, double value) throws IOException {
        writer.writeFixed64(fieldNumber, Double.doubleToRawLongBits(value));
    }

    public void writeInt32(int fieldNumber, int value) throws IOException {
        writer.writeUInt64(fieldNumber, value);
    }

    public void writeInt64(int fieldNumber, long value) throws IOException {
        writer.writeUInt64(fieldNumber, value);
    }

    public void writeGroup(int fieldNumber, Object value, MessageSchema schema) throws IOException {
        CodedWriter writer = this.writer;
        MessageLite message = (MessageLite) value;
        // 组以起始标签 3 和结束标签 4 包围
        writer.writeTag(fieldNumber, 3);
        schema.writeTo(message, writer.owner);
        writer.writeTag(fieldNumber, 4);
    }

    /**
     * Writes {@code value} either as bytes or as a nested message, depending on its type.
     */
    public final void writeObject(int fieldNumber, Object value) throws IOException {
        if (value instanceof ByteString) {
            writer.writeBytes(fieldNumber, (ByteString) value);
        } else {
            writer.writeMessage(fieldNumber, (MessageLite) value);
        }
    }
}

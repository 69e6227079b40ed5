/*
 * Holds the fields of one framed message and serializes them into bytes: a start byte, a type
 * byte, a two-byte frame number, a two-byte length, the payload, an LRC byte, an end byte, and
 * then any extension bytes. Callers fill the fields through the setters, then call toByteArray or
 * toByteList, which emit the same byte sequence. Nothing here computes the length or the LRC from
 * the payload, so callers must set both themselves.
 */
package com.landicorp.tms.tms_for_noack;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Landi device communication data frame structure<br>
 */
public class L_CommFrame {

    private byte frameSTX;
    private byte frameType;
    /**
     * Declared as int, but only its low 16 bits reach the output, high byte first; 0x12345
     * serializes as 0x23, 0x45.
     */
    private int frameNumber;
    private short frameLength;

    /**
     * Bytes written after the ETX byte, outside the STX..ETX span; both serializers treat a null
     * list the same as an empty one.
     */
    private List<Byte> frameExtension;
    private List<Byte> frameData;

    private byte frameLRC;
    private byte frameETX;

    /**
     * Zeroes every byte field and leaves both lists null, so an unfilled frame serializes to eight
     * zero bytes.
     */
    public L_CommFrame() {
        this.frameExtension = null;
        this.frameSTX = 0x00;
        this.frameETX = 0x00;
        this.frameNumber = 0x0000;
        this.frameLength = 0x0000;
        this.frameType = 0x00;
        this.frameLRC = 0x00;
        this.frameData = null;
    }

    /******************************Getter/Setter Methods*******************************/

    public byte getFrameType() {
        return frameType;
    }

    public void setFrameType(byte frameType) {
        this.frameType = frameType;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(int frameNumber) {
        this.frameNumber = frameNumber;
    }

    public short getFrameLength() {
        return frameLength;
    }

    public void setFrameLength(short frameLength) {
        this.frameLength = frameLength;
    }

    public byte getFrameLRC() {
        return frameLRC;
    }

    public void setFrameLRC(byte frameLRC) {
        this.frameLRC = frameLRC;
    }

    public byte getSTX() {
        return frameSTX;
    }

    public void setSTX(byte frameSTX) {
        this.frameSTX = frameSTX;
    }

    public byte getETX() {
        return frameETX;
    }

    public void setETX(byte frameETX) {
        this.frameETX = frameETX;
    }

    public List<Byte> getFrameExtension() {
        return frameExtension;
    }

    public void setFrameExtension(List<Byte> frameExtension) {
        this.frameExtension = frameExtension;
    }

    public List<Byte> getFrameData() {
        return frameData;
    }

    public void setFrameData(List<Byte> frameData) {
        this.frameData = frameData;
    }

    /**
     * Generate byte array
     */
    public byte[] toByteArray() {
        byte[] data;
        int nLen = 0;//1(STX)+1(FrameType)+2(FrameNo)+2(FrameLength)+n(FrameData)+1(FrameLRC)+1(FrameETX)+m(Extended data)
        if (this.frameExtension != null) {
            nLen += this.frameExtension.size();
        }
        if (this.frameData != null) {
            nLen += this.frameData.size();
        }
        // Eight fixed bytes: STX, type, two for the number, two for the length, LRC and ETX. For
        // example, 3 payload bytes and no extension give an 11-byte array with LRC at index 9 and
        // ETX at index 10.
        nLen += 8;
        data = new byte[nLen];
        data[0] = this.frameSTX;
        data[1] = this.frameType;
        data[2] = (byte) (this.frameNumber >> 8 & 0xff);
        data[3] = (byte) (this.frameNumber & 0xff);
        // Written big-endian exactly as set; it is not checked against frameData's size.
        data[4] = (byte) (this.frameLength >> 8 & 0xff);
        data[5] = (byte) (this.frameLength & 0xff);
        int nIndex = 6;
        if (this.frameData != null) {
            for (int i = 0; i < this.frameData.size(); i++) {
                data[nIndex++] = this.frameData.get(i);
            }
        }
        data[nIndex++] = this.frameLRC;
        data[nIndex++] = this.frameETX;
        if (this.frameExtension != null) {
            for (int i = 0; i < this.frameExtension.size(); i++) {
                data[nIndex++] = this.frameExtension.get(i);
            }
        }
        return data;
    }

    public List<Byte> toByteList() {
        int nLen = 0;
        if (this.frameExtension != null) {
            nLen += this.frameExtension.size();
        }
        if (this.frameData != null) {
            nLen += this.frameData.size();
        }
        nLen += 8;
        // Builds the same sequence as toByteArray, boxed, and presizes the list to the final count
        // so the ArrayList need not grow.
        List<Byte> data = new ArrayList<>(nLen);
        data.add(this.frameSTX);
        data.add(this.frameType);
        data.add((byte) (this.frameNumber >> 8 & 0xff));
        data.add((byte) (this.frameNumber & 0xff));
        data.add((byte) (this.frameLength >> 8 & 0xff));
        data.add((byte) (this.frameLength & 0xff));
        if (this.frameData != null) {
            data.addAll(frameData);
        }
        data.add(this.frameLRC);
        data.add(this.frameETX);
        if (this.frameExtension != null) {
            data.addAll(frameExtension);
        }
        return data;
    }


}

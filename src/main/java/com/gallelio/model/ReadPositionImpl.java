/*
 * A Parcelable read position that travels in Intent extras, for example to FolioActivity. Its
 * fields are written by writeToParcel and read back by the Parcel constructor in exactly the same
 * order. Only the chapter href, index and progress have accessors.
 */
package com.gallelio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReadPositionImpl implements ReadPosition {

    private String bookId;
    private String chapterId;
    private String chapterHref;
    private int chapterIndex;
    private boolean usingId;
    private String value;
    private double chapterProgress;

    /**
     * Leaves the strings null, the index and progress at 0, and usingId false.
     */
    public ReadPositionImpl() {
    }

    public ReadPositionImpl(String bookId, String chapterId, String chapterHref, int chapterIndex,
                            boolean usingId, String value) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterHref = chapterHref;
        this.chapterIndex = chapterIndex;
        this.usingId = usingId;
        this.value = value;
    }

    /**
     * Java evaluates the arguments left to right, so the reads run in the order bookId, chapterId,
     * chapterHref, chapterIndex, usingId, value, matching writeToParcel.
     */
    protected ReadPositionImpl(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readInt(), in.readByte() != 0,
                in.readString());
        // Progress is not a constructor argument, so it is read last, after the six values above,
        // just as writeToParcel writes it last.
        chapterProgress = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bookId);
        dest.writeString(chapterId);
        dest.writeString(chapterHref);
        dest.writeInt(chapterIndex);
        // A boolean travels as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte((byte) (usingId ? 1 : 0));
        dest.writeString(value);
        dest.writeDouble(chapterProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild ReadPositionImpl objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ReadPositionImpl> CREATOR = new Parcelable.Creator<ReadPositionImpl>() {
        @Override
        public ReadPositionImpl createFromParcel(Parcel in) {
            return new ReadPositionImpl(in);
        }

        @Override
        public ReadPositionImpl[] newArray(int size) {
            return new ReadPositionImpl[size];
        }
    };

    @Override
    public String getChapterHref() {
        return chapterHref;
    }

    public void setChapterHref(String chapterHref) {
        this.chapterHref = chapterHref;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    @Override
    public double getChapterProgress() {
        return chapterProgress;
    }

    @Override
    public void setChapterProgress(double chapterProgress) {
        this.chapterProgress = chapterProgress;
    }
}

/*
 * Models a room or group of lights that can be sorted and passed between Android components as a
 * Parcelable. Its cover image is kept as PNG bytes: setRoom_img(Bitmap) encodes through getBytes,
 * and getRoomImage decodes through getBitmap. writeToParcel writes _id, type, name, image bytes
 * and lights in that order, and CREATOR must read them back in the same order. Sorting orders by
 * type first, then by _id.
 */
package com.ixreno.meisen.aplay.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 分组(房间）
 */
public class Room implements Parcelable, Comparable<Room> {

    private Long _id;     //主键索引
    private int type = 0;           //房间(组)类型(房间还是组)
    private String room_name;       //房间/组名称
    private byte[] room_img;        //房间/组图片(封面)
    /**
     * Starts as an empty list rather than null, though setLights can replace it with any list.
     */
    private ArrayList<Light> lights = new ArrayList<>();    //灯组信息

    public Room() {}

    public Room(Long _id, int type, String room_name, byte[] room_img) {
        this._id = _id;
        this.type = type;
        this.room_name = room_name;
        this.room_img = room_img;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }


    public byte[] getRoom_img() {
        return room_img;
    }

    public Bitmap getRoomImage() {
        // A room without an image has no bitmap.
        return room_img == null ? null : getBitmap(room_img);
    }

    public void setRoom_img(byte[] room_img) {
        this.room_img = room_img;
    }

    /**
     * Stores the bitmap as PNG bytes produced by getBytes; no bitmap leaves the room without an
     * image.
     */
    public void setRoom_img(Bitmap bitmap) {
        this.room_img = bitmap == null ? null : getBytes(bitmap);
    }

    /**
     * @功能描述 : 将byte[]类型转化为bitmap
     */
    private Bitmap Bytes2Bitmap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * @功能描述 : bitmap转bytes
     */
    public byte[] bitmap2Bytes(Bitmap bm) {
        // Encodes at quality 100. PNG ignores the quality setting, so this method and getBytes
        // give the same lossless encoding.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The room needs an _id before it is parcelled, because the Long is unboxed for writeLong.
        dest.writeLong(_id);
        dest.writeInt(type);
        dest.writeString(room_name);
        dest.writeByteArray(room_img);
        // writeList tags each element with its type, and CREATOR reads the list back with
        // readArrayList using Light's class loader.
        dest.writeList(lights);
    }

    public static final Parcelable.Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel source) {
            Room room = new Room();
            room._id = source.readLong();
            room.type = source.readInt();
            room.room_name = source.readString();
            // createByteArray pairs with writeByteArray and gives back null when a null image was
            // written.
            room.room_img = source.createByteArray();
            room.lights = source.readArrayList(Light.class.getClassLoader());
            return room;

        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    /**
     * @功能描述 : 将byte[]类型转化为bitmap
     */
    public Bitmap getBitmap(byte[] data) {
        // Returns null when the bytes are not a decodable image. The array itself must not be
        // null, which is why getRoomImage checks before calling.
        return BitmapFactory.decodeByteArray(data, 0, data.length);

    }

    public void setLights(ArrayList<Light> lights) {
        this.lights = lights;
    }

    public ArrayList<Light> getLights() {
        return lights;
    }

    public void addData(Light light) {
        // contains relies on Light's equals, so a light equal to one already in the room is not
        // added again.
        if (!lights.contains(light)) {
            lights.add(light);
        }
    }

    /***
     * @功能描述 : bitmap转byte[]类型
     */
    public byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The quality of 1 has no effect for PNG, so the image keeps every pixel.
        bitmap.compress(Bitmap.CompressFormat.PNG, 1, baos);
        byte[] data = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    /**
     * Only the sign of the result matters for sorting; the values 3, 2, -1 and -2 carry no further
     * meaning. A room of type 1 sorts after one of type 0. Within a type, _id 5 sorts after _id 4,
     * and the same type and _id compare as 0. Both _id values must be set, since they are unboxed
     * for the subtraction.
     */
    public int compareTo(Room r) {
        long typeResult = this.getType() - r.getType();
        if (typeResult != 0) {
            if (typeResult > 0) {
                return 3;
            } else {
                return -1;
            }
        } else {
            long levelResult = this.get_id() - r.get_id();
            if (levelResult != 0) {
                if (levelResult > 0)
                    return 2;
                else
                    return -2;
            } else {
                return 0;
            }
        }
    }

}

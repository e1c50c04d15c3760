/*
 * Wraps a Device so it can be passed through an Android Parcel, writing its properties in a fixed
 * order in write and reading them back in the same order in read. Each top-level write or read
 * uses its own IdentityCollection, which assigns an integer key to every Device instance it sees.
 * The first time an instance is seen, its key is written followed by all of its fields. When the
 * same instance appears again within that parcel, only its key is written. The write and read
 * sequences must match field for field, so any new property has to be added at the same position
 * in both.
 */
package cn.aldevia.homerun.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.xlink.wifi.sdk.XDevice;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Device$$Parcelable implements Parcelable, ParcelWrapper<Device> {
    private Device device;

    public Device$$Parcelable(Device device) {
        this.device = device;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(device, parcel, flags, new IdentityCollection());
    }

    public static void write(Device device, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // A result of -1 means this instance has not been recorded in the collection yet, so its
        // full content must follow.
        int key = identityCollection.getKey(device);
        if (key != -1) {
            parcel.writeInt(key);
        } else {
            // The new key goes first, so the reader will not find it in its own collection and
            // will go on to read the fields.
            parcel.writeInt(identityCollection.put(device));
            parcel.writeInt(device.getDeviceType());
            parcel.writeByteArray(device.getAddress());
            parcel.writeString(device.getRole());
            parcel.writeString(device.getWeight());
            // Booleans travel as int 1 or 0, and read treats only 1 as true.
            parcel.writeInt(device.isHasSetPetInfo() ? 1 : 0);
            parcel.writeLong(device.getBornDate());
            parcel.writeString(device.getCustomName());
            parcel.writeString(device.getSortLetters());
            parcel.writeString(device.getBreed());
            parcel.writeString(device.getPetName());
            parcel.writeInt(device.isConnected() ? 1 : 0);
            parcel.writeString(device.getPassword());
            parcel.writeString(device.getXDeviceValue());
            parcel.writeString(device.getLively());
            // The XDevice uses Java serialization, and read casts the result back to XDevice.
            parcel.writeSerializable(device.getXDevice());
            parcel.writeString(device.getCameraSN());
            parcel.writeInt(device.isCat() ? 1 : 0);
            parcel.writeString(device.getName());
            parcel.writeInt(device.getProtocolVersion());
            Device.State state = device.getState();
            // The enum is sent by constant name. getState never returns null, so a Device whose
            // state was never set is sent as OFFLINE rather than null.
            parcel.writeString(state == null ? null : state.name());
            parcel.writeInt(device.getFirmwareVersion());
        }
    }

    @Override
    public int describeContents() {
        // Nothing in the payload is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public Device getParcel() {
        return device;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the wrapper on the receiving side.
     */
    public static final Creator$$0 CREATOR = new Creator$$0();

    public static final class Creator$$0 implements Parcelable.Creator<Device$$Parcelable> {

        @Override
        public Device$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh collection per parcel means keys only ever refer to instances within that
            // one parcel.
            return new Device$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public Device$$Parcelable[] newArray(int size) {
            return new Device$$Parcelable[size];
        }
    }

    public static Device read(Parcel parcel, IdentityCollection identityCollection) {
        Device device;
        int key = parcel.readInt();

        // A key that is already known refers to an instance read earlier in this same parcel.
        if (identityCollection.containsKey(key)) {
            // A key that is reserved but not yet filled points to an object that is still being
            // built, so it cannot be returned and reading stops.
            if (identityCollection.isReserved(key)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }

            device = (Device) identityCollection.get(key);
        } else {
            // The empty Device is registered under a reserved key before its fields are read, so
            // any nested reference to the same key resolves to this object.
            int tempKey = identityCollection.reserve();
            device = new Device();
            identityCollection.put(tempKey, device);


            device.setDeviceType(parcel.readInt());
            device.setAddress(parcel.createByteArray());
            device.setRole(parcel.readString());
            device.setWeight(parcel.readString());
            device.setHasSetPetInfo(parcel.readInt() == 1);
            device.setBornDate(parcel.readLong());
            device.setCustomName(parcel.readString());
            device.setSortLetters(parcel.readString());
            device.setBreed(parcel.readString());
            device.setPetName(parcel.readString());
            device.setConnected(parcel.readInt() == 1);
            device.setPassword(parcel.readString());
            device.setXDeviceValue(parcel.readString());
            device.setLively(parcel.readString());
            device.setXDevice((XDevice) parcel.readSerializable());
            device.setCameraSN(parcel.readString());
            device.setCat(parcel.readInt() == 1);
            device.setName(parcel.readString());
            device.setProtocolVersion(parcel.readInt());
            String tempState = parcel.readString();
            // valueOf throws IllegalArgumentException if the stored name matches no State
            // constant.
            device.setState(tempState == null ? null : Enum.valueOf(Device.State.class, tempState));
            device.setFirmwareVersion(parcel.readInt());
        }
        return device;
    }

}

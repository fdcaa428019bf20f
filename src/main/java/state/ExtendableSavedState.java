/*
 * Saved view state that carries any number of Bundles stored by string key, alongside the parent's
 * saved state. It is written to and rebuilt from a Parcel in one fixed layout: the parent state, a
 * count, the keys as a string array and the bundles as a typed array, paired by index.
 */
package state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {
    /**
     * The class-loader variant passes its loader on to the parent so the nested super state can be
     * read with it; the plain variant passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }
    };
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int readInt = parcel.readInt();
        // Both arrays are sized from the count first, because these read calls fill an array the
        // caller supplies.
        String[] strArr = new String[readInt];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[readInt];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        // The key at position i is paired with the bundle at position i; a repeated key keeps the
        // later bundle.
        this.states = new SimpleArrayMap<>(readInt);
        for (int i = 0; i < readInt; i++) {
            this.states.put(strArr[i], bundleArr[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // the super state is written first, as the superclass constructor reads it back
        parcel.writeParcelable(getSuperState(), flags);
        int size = this.states.size();
        parcel.writeInt(size);
        String[] strArr = new String[size];
        Bundle[] bundleArr = new Bundle[size];
        for (int i = 0; i < size; i++) {
            strArr[i] = this.states.keyAt(i);
            bundleArr[i] = this.states.valueAt(i);
        }
        parcel.writeStringArray(strArr);
        // The bundles are written with flags of 0, whatever flags the caller passed.
        parcel.writeTypedArray(bundleArr, 0);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ExtendableSavedState{");
        builder.append(Integer.toHexString(System.identityHashCode(this)));
        builder.append(" states=");
        builder.append(this.states);
        builder.append("}");
        return builder.toString();
    }
}

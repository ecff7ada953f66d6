/*
 * Rebuilds CircularTimePicker.SavedState from a parcel. The SavedState constructor reads the
 * superclass state first, then the minutes int is read in the order writeToParcel wrote it.
 */
package com.briletia.sleep.timer.off.music.relax.utils;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedStateCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        CircularTimePicker.SavedState state = new CircularTimePicker.SavedState(source);
        state.minutes = source.readInt();
        return state;
    }

    @Override
    public final Object[] newArray(int size) {
        return new CircularTimePicker.SavedState[size];
    }
}

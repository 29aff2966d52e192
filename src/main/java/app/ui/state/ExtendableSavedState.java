/*
 * Saved view state that carries, beside its parent's state, a map from string keys to Bundles.
 * writeToParcel writes the entry count, then all keys, then all Bundles in matching order. The
 * private parcel constructor reads them back in that same order, so the two must change together.
 */
package app.ui.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState
        extends AbsSavedState
{
    /**
     * Each key stays paired with its Bundle through parallel arrays indexed alike when the state
     * is parcelled.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcelable superState)
    {
        super(superState);

        this.states = new SimpleArrayMap<String, Bundle>();
    }

    private ExtendableSavedState(Parcel in, ClassLoader loader)
    {
        super(in, loader);

        int N = in.readInt();
        String[] keys = new String[N];
        in.readStringArray(keys);
        Bundle[] states = new Bundle[N];
        // Keys and Bundles are matched by index, so keys[i] gets states[i]. With two entries the
        // parcel holds 2, then two keys, then two Bundles.
        in.readTypedArray(states, Bundle.CREATOR);

        this.states = new SimpleArrayMap<String, Bundle>(N);

        for (int i = 0; i < N; i++)
        {
            this.states.put(keys[i], states[i]);
        }
    }

    @Override
    public String toString()
    {
        return (
                "ExtendableSavedState{" +
                Integer.toHexString(System.identityHashCode(this)) +
                " states=" + this.states + "}"
        );
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);

        int N = this.states.size();
        out.writeInt(N);
        String[] keys = new String[N];
        Bundle[] states = new Bundle[N];

        for (int i = 0; i < N; i++)
        {
            // keyAt and valueAt with the same index keep each key next to its own Bundle.
            keys[i] = this.states.keyAt(i);
            states[i] = this.states.valueAt(i);
        }

        out.writeStringArray(keys);
        out.writeTypedArray(states, 0);
    }

    /**
     * A ClassLoaderCreator, so a loader supplied at restore reaches the parent state; the overload
     * without a loader passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new ClassLoaderCreator<ExtendableSavedState>()
    {
        @Override
        public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader)
        {
            return new ExtendableSavedState(source, loader);
        }

        @Override
        public ExtendableSavedState createFromParcel(Parcel source)
        {
            return createFromParcel(source, null);
        }

        @Override
        public ExtendableSavedState[] newArray(int size)
        {
            return new ExtendableSavedState[size];
        }
    };
}

package sweet.beauty.camera.utility;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The filter screen's choices: the selected overlay and texture indices and the opacity (0..255)
 * of the overlay, the texture and the beauty effect. A new Parameter gets a new id; copies keep
 * the id of their source.
 */
public class Parameter implements Parcelable {

    private static int nextId = 1;

    public int id;
    public int selectedOverlayIndex;
    public int selectedTextureIndex;
    public int alphaOverlay;
    public int alphaTexture;
    public int alphaBeauty;

    public Parameter() {
        synchronized (Parameter.class) {
            id = nextId++;
        }
        reset();
    }

    public Parameter(Parameter parameter) {
        set(parameter);
    }

    protected Parameter(Parcel in) {
        id = in.readInt();
        selectedOverlayIndex = in.readInt();
        selectedTextureIndex = in.readInt();
        alphaOverlay = in.readInt();
        alphaTexture = in.readInt();
        alphaBeauty = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void set(Parameter parameter) {
        id = parameter.id;
        selectedOverlayIndex = parameter.selectedOverlayIndex;
        selectedTextureIndex = parameter.selectedTextureIndex;
        alphaOverlay = parameter.alphaOverlay;
        alphaTexture = parameter.alphaTexture;
        alphaBeauty = parameter.alphaBeauty;
    }

    /**
     * No overlay, no texture, everything fully opaque. The id is kept.
     */
    public void reset() {
        selectedOverlayIndex = 0;
        selectedTextureIndex = 0;
        alphaOverlay = 255;
        alphaTexture = 255;
        alphaBeauty = 255;
    }

    /**
     * True when the two would look different: another overlay or texture, or another opacity of
     * a layer that is shown (index 0 shows nothing, so its opacity does not count).
     */
    public boolean isParameterReallyChanged(Parameter other) {
        if (selectedOverlayIndex != other.selectedOverlayIndex || selectedTextureIndex != other.selectedTextureIndex) {
            return true;
        }
        if (selectedOverlayIndex != 0 && alphaOverlay != other.alphaOverlay) {
            return true;
        }
        if (selectedTextureIndex != 0 && alphaTexture != other.alphaTexture) {
            return true;
        }
        return alphaBeauty != other.alphaBeauty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(selectedOverlayIndex);
        dest.writeInt(selectedTextureIndex);
        dest.writeInt(alphaOverlay);
        dest.writeInt(alphaTexture);
        dest.writeInt(alphaBeauty);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            return new Parameter(in);
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}

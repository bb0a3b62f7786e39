package app.effect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.photo.editor.sticker.DecorateView;

import java.io.IOException;

import stickers.TextStickerStore;
import stickers.TextStickerView;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;

/**
 * Adds a text layer: the user types the text, done puts it over the photo in white and opens its
 * style panel (fonts from assets font_text/, colours), whose done closes the editor.
 */
public class TextEditorFragment extends Fragment {
    private static final String KEY_STYLING = "styling";

    private FrameLayout container;
    private TextStickerView layer;
    private boolean styling;
    private View root;
    private View typingPage;
    private View stylingPage;
    private EditText editText;

    /** Where the new text layer goes. */
    void setContainer(FrameLayout container) {
        this.container = container;
    }

    /** True once the text is on the photo and its style panel shows. */
    boolean isStyling() {
        return styling;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        styling = savedInstanceState != null && savedInstanceState.getBoolean(KEY_STYLING);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_text_editor, parent, false);
        typingPage = root.findViewById(R.id.layout_text_typing);
        stylingPage = root.findViewById(R.id.layout_text_styling);
        editText = root.findViewById(R.id.edt_text);
        root.findViewById(R.id.btn_text_done).setOnClickListener(v -> addText());
        root.findViewById(R.id.btn_text_style_done).setOnClickListener(v -> close());

        FontAdapter fonts = new FontAdapter(requireContext(), R.layout.item_row_text_sticker, fontNames());
        GridView fontGrid = root.findViewById(R.id.grid_text_font);
        fontGrid.setAdapter(fonts);
        fontGrid.setOnItemClickListener((grid, view, position, id) -> {
            if (layer != null) {
                layer.setStyle(fonts.typefaces.get(position), layer.getColor());
            }
        });
        // Entry 0 is the text's first colour, white
        ColorAdapter colors = new ColorAdapter(requireContext(), Color.WHITE);
        GridView colorGrid = root.findViewById(R.id.grid_text_color);
        colorGrid.setAdapter(colors);
        colorGrid.setOnItemClickListener((grid, view, position, id) -> {
            if (layer != null) {
                layer.setStyle(layer.getTypeface(), colors.getItem(position));
            }
        });
        showPage();
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_STYLING, styling);
    }

    /** Takes the editor away; a layer already added stays. */
    void close() {
        hideKeyboard();
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    // Blank text adds nothing and closes the editor.
    private void addText() {
        String text = editText.getText().toString().trim();
        if (text.isEmpty() || container == null) {
            close();
            return;
        }
        layer = new TextStickerView(requireActivity(), text, Typeface.DEFAULT, Color.WHITE);
        DecorateView.TextAndStickerSelectedListener selection = TextStickerStore.createSelectedListener(container);
        layer.setTextAndStickerSelectedListner(selection);
        // Through the editor's edit-mode listener the layer is copied as a sticker is; shown
        // selected, it is the one a copy starts from.
        FrameEditorActivity editor = (FrameEditorActivity) requireActivity();
        layer.setStickerViewEditModeListener(FrameEditorActivity.getEditModeListener(editor));
        editor.onStickerAdded(layer);
        container.addView(layer);
        layer.setViewSelected(true);
        selection.onTextAndStickerSelected(layer);
        styling = true;
        hideKeyboard();
        showPage();
    }

    // While typing the editor covers the photo; the style panel leaves it free to touch.
    private void showPage() {
        typingPage.setVisibility(styling ? View.GONE : View.VISIBLE);
        stylingPage.setVisibility(styling ? View.VISIBLE : View.GONE);
        root.setClickable(!styling);
        root.setBackgroundResource(styling ? R.color.transparent : R.color.text_editor_background);
        if (!styling) {
            editText.requestFocus();
            editText.post(() -> inputMethod().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT));
        }
    }

    private void hideKeyboard() {
        if (editText != null) {
            inputMethod().hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private InputMethodManager inputMethod() {
        return (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private String[] fontNames() {
        try {
            String[] names = requireContext().getAssets().list("font_text");
            return names != null ? names : new String[0];
        } catch (IOException e) {
            return new String[0];
        }
    }
}

/*
 * Builds a sticker picker: a horizontal RecyclerView of pack thumbnails above a ViewPager with one
 * page per pack, linked by position so that tapping a thumbnail turns the page and swiping a page
 * highlights its thumbnail. Packs come from folders under the app's "/s/" directory, then from the
 * "stickers" and "stickerDefault" asset folders, whose names are sorted by the numbers they
 * contain. onCreateView calls setupViews, which creates both adapters and then calls loadStickers
 * to fill them. The "loadDefault" argument limits asset packs to the default set, and
 * "selectedSticker" names a downloaded pack to open on.
 */
package ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.blur.StickerPages;
import app.brush.StickerAdapter;
import app.dimen.ScreenSize;
import app.editor.ui.TabPagerAdapter;

import utils.FileUtils;

import listener.ColorSelectListener;

import sticker.StickerItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;

public class
StickerFragment extends Fragment implements ColorSelectListener {

    public RecyclerView recyclerView;
    public StickerAdapter adapter;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    /**
     * Holds the asset pack names under "stickers", sorted by compareNumeric in setupViews; it
     * stays null if listing fails, and addStickers treats that as no packs.
     */
    public String[] stickerNames;
    /**
     * Thumbnail list, replaced on each loadStickers and handed to the adapter through setItems;
     * thumbnail i and page i are selected together by position.
     */
    public List<StickerItem> stickers;
    public boolean loadDefault;

    public static StickerAdapter getAdapter(StickerFragment f) {
        return f.adapter;
    }
    // Compares by the digits in the names, falling back to plain string order; names without
    // digits come after those with digits, so that the order holds across both kinds
    public static int compareNumeric(String s1, String s2) {
        try {
            // Example: "pack2" against "pack10" compares 2 with 10, so pack2 sorts first where
            // plain string order would put pack10 first. All digits are joined, so "a1b2" counts
            // as 12. A name with no digits leaves an empty string, and that or a digit run too
            // large for int throws, sending both names to the fallback.
            Integer i1 = Integer.valueOf(s1.replaceAll("\\D+","")) ;
            Integer i2 = Integer.valueOf(s2.replaceAll("\\D+","")) ;
            return i1.compareTo(i2);
        } catch (Exception e) {
            // Example: "abc" against "x5" gives d1 false and d2 true, so the result is 1 and abc
            // sorts after x5; two digit-free names compare as plain strings.
            boolean d1 = s1.matches(".*\\d.*"), d2 = s2.matches(".*\\d.*");
            return d1 == d2 ? s1.compareTo(s2) : (d1 ? -1 : 1);
        }
    }
    /**
     * The caller's bundle, if given, is changed in place and becomes this fragment's arguments;
     * setupViews reads "loadDefault" and "selectedSticker" from it.
     */
    public static StickerFragment newInstance(Bundle bundle, boolean loadDefault) {
        if (bundle == null) bundle = new Bundle();
        bundle.putBoolean("loadDefault",loadDefault);
        StickerFragment frm = new StickerFragment();
        frm.setArguments(bundle);

        return frm;
    }

    @Override
    public void onItemSelected(int position) {
        adapter.setSelectedPosition(position);
        viewPager.setCurrentItem(position);
    }
    /**
     * Adds one thumbnail and one asset page per name, titled with the bare name. With
     * useThumbFolder the thumbnail is "stickerThumb/<name>.png", not checked for existence;
     * otherwise it is the first file listed in the pack's folder, so prefix "stickers/" and name
     * "12" give "stickers/12/<first file>". Null or empty names add nothing.
     */
    public final void addStickers(String[] stickerNames, String prefix, boolean useThumbFolder) {
        if(stickerNames != null && stickerNames.length > 0) {
            if(useThumbFolder){
                for(int i=0;i<stickerNames.length;i++) {
                    String s = stickerNames[i];
                    StickerItem sticker = new StickerItem(-1,"stickerThumb/" + s + ".png");
                    stickers.add(sticker);
                    Fragment frag = StickerPages.newAssetStickerFragment(prefix+s);
                    pagerAdapter.addFragmentWithTitle(frag, s);
                }
            } else {
                for(int i=0;i<stickerNames.length;i++) {
                    String stickerName = stickerNames[i];
                    String[] stickerList = null;
                    try {
                        stickerList = (getActivity().getAssets().list(prefix+stickerName));
                        String stickerFile = stickerList[0];
                        StickerItem sticker = new StickerItem(-1,prefix+stickerName + "/" + stickerFile);
                        stickers.add(sticker);
                        Fragment frag = StickerPages.newAssetStickerFragment(prefix+stickerName);
                        pagerAdapter.addFragmentWithTitle(frag, stickerName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
    public final void setupViews(View view) {

        try {
            stickerNames = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(stickerNames != null && stickerNames.length > 0) {
            sortNames(stickerNames);
        }

        String selectedSticker = null;
        if(getArguments() != null) {
            selectedSticker = getArguments().getString("selectedSticker",null);
            loadDefault = getArguments().getBoolean("loadDefault",false);
        }
        viewPager = view.findViewById(R.id.vpg_fragment_sticker_frame);
        viewPager.getLayoutParams().height = ScreenSize.getCardWidth();
        LinearLayout ll_header = view.findViewById(R.id.ll_sticker_header);
        ll_header.getLayoutParams().height = ScreenSize.getRemainingHeight();
        // stickers is still null on the first call; loadStickers builds the list and passes it
        // through setItems, so adapter and pagerAdapter must exist before that call.
        adapter = new StickerAdapter(stickers,getActivity(),this);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        int selectedPos = loadStickers(selectedSticker);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping highlights the matching thumbnail but does not scroll the thumbnail
                // strip.
                getAdapter(StickerFragment.this).setSelectedPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        recyclerView = view.findViewById(R.id.rcv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        selectPosition(selectedPos);
    }

    /**
     * Only "%20" is decoded, so folder "Cute%20Cats" matches "Cute Cats"; a null stickerName never
     * matches.
     */
    public final boolean isSelectedSticker(String stickerName, String folderName) {
        String decodedName = folderName.replaceAll("%20"," ");
        return stickerName != null &&  stickerName.equals(decodedName);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_frame, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Rebuilds both lists in order: downloaded folders first, then asset packs. Returns the pager
     * index of the downloaded folder matching stickerName, or 0 when none does, since asset packs
     * are never checked against it. The pager is detached while pages are added and reattached at
     * the end.
     */
    public int loadStickers(String stickerName) {
        int selectedPos = 0;
        stickers = new ArrayList<>();
        pagerAdapter.clearAll();
        viewPager.setAdapter(null);

        File[] fList = FileUtils.getDirectory(getActivity(),"/s/","").listFiles();
        for (int i = 0; i < fList.length; i++) {
            // Skips entries that are not directories, fail FileUtils.isValidName or hold fewer
            // than two entries.
            if (!fList[i].isDirectory() || !FileUtils.isValidName(fList[i].getName()) || !(fList[i].listFiles().length > 1)) continue;
            if (FileUtils.isValidStickerFolder(fList[i])) {
                pagerAdapter.addFragmentWithTitle(StickerPages.newFolderStickerFragment(fList[i].getAbsolutePath()), fList[i].getName());

                if (isSelectedSticker(stickerName, fList[i].getName()))
                {
                    // getCount() - 1 is the index of the page just added; if several folders
                    // match, the last one wins.
                    selectedPos = pagerAdapter.getCount() - 1;
                }

                // Use the first image in the folder as its thumbnail
                if (fList[i].getAbsolutePath() != null && !fList[i].getAbsolutePath().equals("")) {
                    if (fList[i].isDirectory()) {
                        File[] children = fList[i].listFiles();
                        if (children != null && children.length > 0) {
                            for (int j = 0; j < children.length; j++) {
                                if (FileUtils.isImageFile(children[j].getName())) {
                                    stickers.add(new StickerItem(children[j].getAbsolutePath(),"","",""));
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                // A folder failing isValidStickerFolder is deleted along with a sibling
                // "<folder>.dat" file, if one exists.
                FileUtils.deleteFolder(fList[i].getAbsolutePath());
                File datFile = new File(fList[i].getAbsolutePath() + ".dat");
                if (datFile.exists()) {
                    datFile.delete();
                }
            }
        }

        String[] stickerDefaultNames = null;
        try {
            stickerDefaultNames = (getActivity().getAssets().list("stickerDefault"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(stickerDefaultNames != null && stickerDefaultNames.length > 0) {
            sortNames(stickerDefaultNames);
        }
        boolean isThumbExisted = false;

        try {
            // Thumbnail-folder mode is used only when the asset root contains a "stickerThumb"
            // entry.
            String[] list = getResources().getAssets().list("");
            if(Arrays.asList(list).contains("stickerThumb")) {
                isThumbExisted = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // loadDefault limits asset packs to "stickerDefault"; otherwise "stickers" packs come
        // first and default packs follow.
        if(loadDefault) {
            addStickers(stickerDefaultNames,"stickerDefault/",false);
        }
        else {
            if(isThumbExisted) {
                addStickers(stickerNames,"stickers/",true);
            }
            else {
                addStickers(stickerNames,"stickers/",false);
            }

            addStickers(stickerDefaultNames,"stickerDefault/",false);
        }

        adapter.setItems(stickers);
        viewPager.setAdapter(pagerAdapter);

        return selectedPos;
    }

    public void refresh(){
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        if (adapter != null) adapter.notifyDataSetChanged();

    }
    /**
     * Moves the pager, the thumbnail highlight and the thumbnail scroll to one index; each step is
     * skipped if its view or adapter does not exist yet.
     */
    public void selectPosition(int position){
        if(viewPager != null) viewPager.setCurrentItem(position);
        if(adapter != null) adapter.setSelectedPosition(position);
        if(recyclerView != null) recyclerView.scrollToPosition(position);
    }
    /**
     * Looks a page up by its title, the raw folder or asset name, so unlike isSelectedSticker no
     * "%20" decoding happens; a negative position changes nothing.
     */
    public void selectSticker(String stickerFolderName) {
        if (pagerAdapter != null) {
            int position = pagerAdapter.findPositionByTitle(stickerFolderName);
            if (position >= 0) selectPosition(position);
        }
    }
    public final void sortNames(String[] list)
    {
        Arrays.sort(list, (s1, s2) -> StickerFragment.compareNumeric(s1,s2));
    }
    public void clearState(){

    }
}

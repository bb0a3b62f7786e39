/*
 * Shows a subscription screen with weekly, monthly and yearly prices taken from the AppController
 * application object, and starts a Google Play billing purchase for the chosen plan. onCreateView
 * hides tiers without a price, preselects the first priced one and wires the handlers. Each select
 * method sets selectedPlan, moves the highlight and rewrites the description through showPrice.
 * onSubscribeClick turns selectedPlan into a base-plan id for launchPurchase, which looks up
 * product and offer details in the AppController maps before launching the flow.
 */
package ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blur.AppPrefs;

import utils.FileUtils;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.google.common.collect.ImmutableList;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.utils.AppController;

public class PremiumDialogFragment extends Fragment {
    public interface Listener {
    }
    public Listener listener;
    public LinearLayout weekLayout, monthLayout, yearLayout;
    public FragmentActivity activity;
    /**
     * These plan codes are held in selectedPlan; onSubscribeClick maps each to a base-plan id, and
     * any other value makes subscribing do nothing.
     */
    public final int weekType = 0;
    public final int monthType = 1;
    public final int yearType = 2;
    public int selectedPlan = weekType;
    public boolean billingAvailable;
    public AppController app;

    /**
     * Removes this fragment through the host activity's manager; commitAllowingStateLoss lets the
     * removal go through after the activity has saved its state, where a plain commit would throw.
     * It needs activity, which onCreateView sets, and it always returns true.
     */
    public boolean dismiss() {
        this.activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_premium_dialog2, container, false);
        // activity and app are cached here and every later handler reads them, so none of the
        // handlers works before this view is created; the cast requires the application class to
        // be AppController.
        this.activity = getActivity();
        this.app = (AppController) activity.getApplication();
        billingAvailable = AppPrefs.isDeviceIdTrue(activity);

        view.findViewById(R.id.btn_buy_premium_dialog_cancel).setOnClickListener(this::onCancelClick);
        view.setOnClickListener(this::onRootClick);

        // Selection price
        if (app.billingClient == null) {
            view.findViewById(R.id.ll_premium_price).setVisibility(View.GONE);
            Toast.makeText(this.activity,
                    getString(R.string.not_connect_billing),
                    Toast.LENGTH_LONG).show();
            return view;
        }

        TextView priceInfo = view.findViewById(R.id.txt_premium_price_des);

        weekLayout = view.findViewById(R.id.ll_premium_week);
        weekLayout.setOnClickListener(vw -> selectWeek(priceInfo, vw));
        monthLayout = view.findViewById(R.id.ll_premium_month);
        monthLayout.setOnClickListener(vw -> selectMonth(priceInfo, vw));
        yearLayout = view.findViewById(R.id.ll_premium_year);
        yearLayout.setOnClickListener(vw -> selectYear(priceInfo,vw));

        Button subscribeBtn = view.findViewById(R.id.btn_buy_premium_subscribe);
        subscribeBtn.setOnClickListener(vw -> onSubscribeClick(vw));

        // got records whether an earlier tier is shown, so only the first priced tier in week,
        // month, year order is preselected. Example: an empty weeklyPrice, monthlyPrice "$2" and
        // yearlyPrice "$10" hide the week row, highlight month with "$2 per month" and show year
        // unhighlighted.
        boolean got = false;
        if (!TextUtils.isEmpty(app.weeklyPrice)) {
            TextView txt = view.findViewById(R.id.txt_premium_price_week);
            txt.setText(app.weeklyPrice);
            // trialPeriods is keyed by base-plan id; a missing entry yields null, and showPrice
            // then prints the price alone.
            showPrice(priceInfo, app.trialPeriods.get("removed-ad-weekly"), app.weeklyPrice + " per week");
            selectedPlan = weekType;
            weekLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg_selected));
            got = true;
        } else weekLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(app.monthlyPrice)) {
            TextView txt = view.findViewById(R.id.txt_premium_price_month);
            txt.setText(app.monthlyPrice);
            if (!got) {
                showPrice(priceInfo, app.trialPeriods.get("removed-ad-monthly"), app.monthlyPrice + " per month");
                selectedPlan = monthType;
                monthLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg_selected));
            }
            got = true;
        } else monthLayout.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(app.yearlyPrice)) {
            TextView txt = view.findViewById(R.id.txt_premium_price_year);
            txt.setText(app.yearlyPrice);
            if (!got) {
                showPrice(priceInfo, app.trialPeriods.get("removed-ad-yearly"), app.yearlyPrice + " per year");
                selectedPlan = yearType;
                yearLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg_selected));
            }
            got = true;
        } else yearLayout.setVisibility(View.GONE);
        // When no tier had a price, all three rows are hidden and the toast explains why, but the
        // empty dialog is still returned.
        if (!got) {
            Toast.makeText(this.activity,
                    getString(R.string.not_connect_billing),
                    Toast.LENGTH_LONG).show();
        }
        return view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onRootClick(View view) {
        dismiss();
    }

    /**
     * Every select method records the plan, clears all highlights, highlights its own row and
     * rewrites the description, so exactly one row looks selected.
     */
    private void selectWeek(TextView priceInfo, View vw) {
        selectedPlan = weekType;
        resetBackgrounds();
        weekLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg_selected));
        showPrice(priceInfo, app.trialPeriods.get("removed-ad-weekly"), app.weeklyPrice + " per week");
    }

    private void selectMonth(TextView priceInfo, View vw) {
        selectedPlan = monthType;
        resetBackgrounds();
        monthLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg_selected));
        showPrice(priceInfo, app.trialPeriods.get("removed-ad-monthly"), app.monthlyPrice + " per month");
    }

    private void selectYear(TextView priceInfo, View vw) {
        selectedPlan = yearType;
        resetBackgrounds();
        yearLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg_selected));
        showPrice(priceInfo, app.trialPeriods.get("removed-ad-yearly"), app.yearlyPrice + " per year");
    }

    /**
     * Every plan uses the one product "remove_ad" and differs only in the base-plan id used to
     * find the offer.
     */
    private void onSubscribeClick(View view) {
        if (selectedPlan == weekType) launchPurchase("remove_ad", "removed-ad-weekly");
        else if (selectedPlan == monthType) launchPurchase("remove_ad", "removed-ad-monthly");
        else if (selectedPlan == yearType) launchPurchase("remove_ad", "removed-ad-yearly");
    }

    /**
     * Touches all three rows, hidden ones included, so it needs them non-null, which holds only
     * when onCreateView passed the billing-client check.
     */
    public final void resetBackgrounds() {
        weekLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg));
        monthLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg));
        yearLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.premium_price_bg));
    }

    /**
     * Builds "<leftPrice> trial then <rightPrice>": leftPrice "X" and rightPrice "$1 per week"
     * give "X trial then $1 per week", with the two values in different colours and the connector
     * uncoloured. When FileUtils.isNullOrEmpty reports leftPrice empty, only rightPrice is shown.
     */
    public final void showPrice(TextView priceInfo, String leftPrice, String rightPrice) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (!FileUtils.isNullOrEmpty(leftPrice)) {
            SpannableString spannableString = new SpannableString(leftPrice);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to " trial then ", which is
            // appended right at the span's end.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.premium_price_des1)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
            ssb.append(" trial then ");
        }
        SpannableString spannableString2 = new SpannableString(rightPrice);
        spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.premium_price_des2)), 0, spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(spannableString2);

        priceInfo.setText(ssb, TextView.BufferType.SPANNABLE);
    }

    /**
     * type keys productDetailsMap and productId keys offerDetailsMap. Both lookups must succeed
     * because the offer token picks which offer of the product is bought, and any missing map or
     * entry shows the not-connected toast instead of starting a purchase.
     */
    public final void launchPurchase(String type, String productId) {
        if (app.productDetailsMap == null || app.offerDetailsMap == null) {
            Toast.makeText(this.activity,
                    getString(R.string.not_connect_billing),
                    Toast.LENGTH_LONG).show();
            return;
        }

        ProductDetails productDetail = app.productDetailsMap.get(type);
        ProductDetails.SubscriptionOfferDetails offerDetailBasic = app.offerDetailsMap.get(productId);
        if (productDetail == null || offerDetailBasic == null) {
            // somethings is invalid
            Toast.makeText(this.activity,
                    getString(R.string.not_connect_billing),
                    Toast.LENGTH_LONG).show();
            return;
        }

        String offerToken = offerDetailBasic.getOfferToken();

        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetail)
                        .setOfferToken(offerToken)
                        .build()
        );

        // Launch the billing flow
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // The returned result is not checked here, and the purchase outcome is not handled in this
        // class.
        app.billingClient.launchBillingFlow(this.activity, billingFlowParams);
    }

    public static PremiumDialogFragment newInstance() {
        return new PremiumDialogFragment();
    }
}

/*
 * Hosts the payee bank card screens in one container, starting with BindCardMainFrag and swapping
 * in BindCardFrag or UnBindCardFrag on the back stack when the main fragment's listener reports a
 * bind click or a confirmed unbind. The intent extras become the arguments of the main and bind
 * fragments. A one-minute flag, cleared by the handler, tells each new UnBindCardFrag whether
 * another one was opened within the last minute. While UnBindCardFrag is present, back presses go
 * through a confirmation dialog.
 */
package com.galmeto.meshow.payee.bindBankCard;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galmeto.kkcommon.activity.BaseFragmentActivity;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

public class BindBankCardActivity extends BaseFragmentActivity {

    private Fragment mainFragment = new BindCardMainFrag();
    private View backButton;
    private TextView titleText;
    private FragmentManager fragmentManager;
    /**
     * True for 60000 ms after an UnBindCardFrag is shown; it is read only when building the next
     * UnBindCardFrag's arguments.
     */
    private boolean isInOneMinute = false;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_payee_bind_card);

        fragmentManager = getSupportFragmentManager();

        handler = new Handler();

        initViews();
    }

    private void showUnBindCardFrag() {
        Fragment fragment = new UnBindCardFrag();
        Bundle bundle = new Bundle();
        // The flag is read before it is set below, so the first opening passes false and any
        // opening within the following minute passes true.
        bundle.putBoolean("is_in_1m",isInOneMinute);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.container, fragment, UnBindCardFrag.TAG);
        transaction.addToBackStack(UnBindCardFrag.TAG);
        transaction.commit();

        isInOneMinute = true;
        // Clearing pending callbacks restarts the one-minute window from this opening, so an
        // earlier timer cannot clear the flag early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isInOneMinute = false;
            }
        }, 60000);
    }

    private void initViews() {
        backButton = findViewById(R.id.left_bt);
        titleText = findViewById(R.id.kk_title_text);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((BindCardMainFrag)mainFragment).setOnBindBtnClickListener(new BindCardMainFrag.OnBindBtnClickListener() {
            @Override
            public void onBindClick() {
                showBindCardFrag();
            }

            @Override
            public void onUnbindConfirmed() {
                showUnBindCardFrag();
            }
        });

        // The listener and the arguments are both in place before the commit, so the main fragment
        // has them when it first starts; showBindCardFrag reuses the same extras.
        Bundle bundle = getIntent().getExtras();
        mainFragment.setArguments(bundle);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, mainFragment, BindCardMainFrag.TAG);
        transaction.commit();
    }

    private void showBindCardFrag() {
        Fragment fragment = new BindCardFrag();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.replace(R.id.container, fragment, BindCardFrag.TAG);
        transaction.addToBackStack(BindCardFrag.TAG);
        transaction.commit();
    }

    private void showUnbindDialog() {
        new KKDialog.Builder(this)
                .setMessage(R.string.kk_payee_unbind_dlg_tip)
                .setPositiveButton(R.string.kk_s_i_know, dialog -> popBackStackOnDialogConfirm(dialog))
                .setHideNeutralButton()
                .create2()
                .show();
    }

    private void popBackStackOnDialogConfirm(KKDialog dialog) {
        // Pops the top back-stack entry, which is the one added by showUnBindCardFrag while that
        // fragment is showing.
        fragmentManager.popBackStack();
    }

    public void popFragment() {
        fragmentManager.popBackStack();
    }

    /**
     * Called by each fragment when its activity is created, so the shared title bar names the
     * current step.
     */
    public void setTitle(@NonNull String title) {
        titleText.setText(title);
    }

    @Override
    public void onBackPressed() {
        Util.hideSoftKeyboard(this);

        // While UnBindCardFrag is found by its tag, a back press only opens the dialog, and
        // leaving that screen needs the dialog's confirm.
        boolean isUnBindCardFrag = fragmentManager.findFragmentByTag(UnBindCardFrag.TAG) != null;
        if(isUnBindCardFrag) {
            showUnbindDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removing callbacks stops a pending flag reset from running after the activity is
        // destroyed.
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}

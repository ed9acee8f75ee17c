/*
 * A dialog fragment that asks whether to hide the floating toolbar. OK dismisses it, clears
 * FYPlatform's custom-show flag and calls fyToolbar(false); Cancel dismisses it and calls
 * fyToolbar(true). A checkmark toggled from two views is saved under the "isCheck" key of the
 * "isCheckToolBar" preferences. onCreateDialog and onDestroy put the host activity's decor view
 * into immersive full-screen mode and re-apply it whenever the status bar reappears.
 */
package com.brivania.platform.view.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.platform.help.FYLogUtils;
import com.brivania.platform.help.FYReSourceUtil;
import com.brivania.platform.main.FYPlatform;

/**
 * 自定义Dialog
 */
public class ButtonHideDialog extends DialogFragment {
	private Button HideButton;
	private Button HideCancelButton;
    private ImageView imagegif;
    private TextView isCheck;
    private TextView fyHideAgree;
    /**
     * Reassigned on every access to the same "isCheckToolBar" preferences.
     */
    private SharedPreferences share;
    private RelativeLayout relayout;
    /**
     * SDK level, read so the immersive flags are applied only on KitKat and later.
     */
    private int currentApiVersion;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Must run before content is set; the Dialog from onCreateDialog already exists when
		 // onCreateView is called.
		 getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A touch outside does not dismiss the dialog, so it closes through the two buttons or the
		// back key.
		getDialog().setCanceledOnTouchOutside(false);
		View view = inflater.inflate(FYReSourceUtil.getLayoutId(getActivity(), "buttonhide"), container);
		imagegif = (ImageView) view.findViewById(FYReSourceUtil.getId(getActivity(), "imageviewaniamtion"));
	    // The imageviewaniamtion background must be an AnimationDrawable; any other drawable makes
	    // this cast throw.
	    AnimationDrawable anim = (AnimationDrawable) imagegif.getBackground();
	    anim.start();
	    isCheck = (TextView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyHidebtnYes"));
	    fyHideAgree = (TextView) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyHideAgree"));
	    relayout = (RelativeLayout) view.findViewById(FYReSourceUtil.getId(getActivity(), "fyHideBtnYesView"));
		HideButton = (Button) view.findViewById(FYReSourceUtil.getId(getActivity(), "HideButtonOK"));
		HideCancelButton = (Button) view.findViewById(FYReSourceUtil.getId(getActivity(), "HideButtonCancle"));
        HideCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FYPlatform.getInstance().fyToolbar(true);
            }
        });

		HideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				FYPlatform.getInstance().setCustomShow(false);
				FYPlatform.getInstance().fyToolbar(false);
			}
		});

		// Hides the navigation bar while this view is visible.
		relayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		// This and the fyHideAgree handler toggle the same checkmark and store it as the "isCheck"
		// flag in "isCheckToolBar": true when ticked, false when unticked. Inside the else branch,
		// the local boolean isCheck hides the TextView field.
		relayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mark's starting state comes from the layout, not from the stored flag.
                // Unticking writes false only when true is stored, so a repeated untick causes no
                // write.
                if (isCheck.getVisibility() == View.GONE) {
                	getIsCheckDialog(getActivity());
                    isCheck.setVisibility(View.VISIBLE);
                } else if (isCheck.getVisibility() == View.VISIBLE) {
                	isCheck.setVisibility(View.GONE);
                    share = getActivity().getSharedPreferences("isCheckToolBar", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    boolean isCheck = share.getBoolean("isCheck", false);
                    if (isCheck) {
                        editor.putBoolean("isCheck", false);
                        editor.commit();
                    }
                }
            }
        });

		fyHideAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the relayout handler, plus a debug log of the stored flag before
                // unticking.
                if (isCheck.getVisibility() == View.GONE) {
                	getIsCheckDialog(getActivity());
                    isCheck.setVisibility(View.VISIBLE);
                } else if (isCheck.getVisibility() == View.VISIBLE) {
                	isCheck.setVisibility(View.GONE);
                    share = getActivity().getSharedPreferences("isCheckToolBar", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor editor = share.edit();
                    FYLogUtils.d("--"+share.getBoolean("isCheck", false));
                    boolean isCheck = share.getBoolean("isCheck", false);
                    if (isCheck) {
                        editor.putBoolean("isCheck", false);
                        editor.commit();
                    }
                }
            }
        });
		return view;
	}
	
	public void onDestroy() {    
        
	    currentApiVersion= android.os.Build.VERSION.SDK_INT;   
	    // Lays the window out as if both bars were hidden, hides them, and with IMMERSIVE_STICKY
	    // lets a swipe show them only briefly.
	    final int flags= View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
	        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
	        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN   
	        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
	        | View.SYSTEM_UI_FLAG_FULLSCREEN   
	        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;   

	      // IMMERSIVE_STICKY exists only from KitKat, hence the version gate.
	      if(currentApiVersion >= Build.VERSION_CODES.KITKAT)   
	      {   

	    	  // for new api versions.   

	    	 getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);   

	    	  final View decorView = getActivity().getWindow().getDecorView();   

	    	  // A View holds one such listener, so this replaces any earlier one. Whenever the
	    	  // FULLSCREEN bit is cleared, meaning the status bar came back, the full flag set is
	    	  // applied again.
	    	  decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()   
	    	  {   
	    	    @Override   
	    	    public void onSystemUiVisibilityChange(int visibility)   
	    	    {   

	    	         if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)   
	    	         {   

	    	           decorView.setSystemUiVisibility(flags);   

	    	         }   

	    	     }   

	    	  });   

	      }   

	    // Runs after the flags and listener are set, so full-screen mode outlives the dialog on
	    // the activity's window.
	    super.onDestroy();    
	}  
	
	/**
	 * Applies the same immersive setup when the dialog is built, then returns the default Dialog
	 * that onCreateView later configures.
	 */
	public Dialog onCreateDialog(Bundle savedInstanceState) {  
	    
	    currentApiVersion= android.os.Build.VERSION.SDK_INT;   
	    final int flags= View.SYSTEM_UI_FLAG_LAYOUT_STABLE  
	        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  
	        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN   
	        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  
	        | View.SYSTEM_UI_FLAG_FULLSCREEN   
	        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;   

	      if(currentApiVersion >= Build.VERSION_CODES.KITKAT)   
	      {   

	    	  // for new api versions.   

	    	 getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);   

	    	  final View decorView = getActivity().getWindow().getDecorView();   

	    	  decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()   
	    	  {   
	    	    @Override   
	    	    public void onSystemUiVisibilityChange(int visibility)   
	    	    {   

	    	         if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)   
	    	         {   

	    	           decorView.setSystemUiVisibility(flags);   

	    	         }   

	    	     }   

	    	  });   

	      }   

	      return super.onCreateDialog(savedInstanceState);  

	      }  
	

	
	/**
	 * Writes true when the stored value is false, using apply, which saves asynchronously, unlike
	 * the commit in the click handlers.
	 */
	private void getIsCheckDialog(Activity activity) {
        share = activity.getSharedPreferences("isCheckToolBar", activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = share.edit();
        FYLogUtils.d("--" + share.getBoolean("isCheck", false));
        boolean isCheck = share.getBoolean("isCheck", false);
        if (!isCheck) {
            editor.putBoolean("isCheck", true);
            editor.apply();
        }
    }
}

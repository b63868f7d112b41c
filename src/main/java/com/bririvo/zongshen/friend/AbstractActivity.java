/*
 * Base screen that sets the given layout and then runs the initObject, findViews and setListener
 * hooks in that order, and sends taps on the back button to onBackPressed.
 */
package com.bririvo.zongshen.friend;

import android.os.Bundle;
import android.view.View;

import com.bririvo.activity.BaseActivity;
import com.bririvo.zongshen.R;

public abstract class AbstractActivity extends BaseActivity implements View.OnClickListener{
	protected void onCreate(Bundle savedInstanceState, int layout) {
		// The hooks run after setContentView because findViews looks up views in that layout.
		super.onCreate(savedInstanceState);
		setContentView(layout);
		initObject();
		findViews();
		setListener();
	}
	
	protected void initObject(){
		
	}
	
	protected void findViews(){
		
	}

	protected void setListener() {
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;			

		default:
			break;
		}
	}

}

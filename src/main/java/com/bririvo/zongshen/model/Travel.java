package com.bririvo.zongshen.model;

import android.widget.EditText;

import java.io.File;

public class Travel {
//	identity	integer  自增变量    
//	title	string 标题    
//	description	string 内容    
//	thumbnail	yet　图片    
//	subscriber_identity	number  会员ID    
//	indexid	integer  显示顺序（活动结束时间）    
	
	//选中的相机的File实例
	public File imgFile;
	
	/**
	 * Holds a reference to the EditText view itself, not just its text.
	 */
	public EditText mEdtContent;
	
	
}

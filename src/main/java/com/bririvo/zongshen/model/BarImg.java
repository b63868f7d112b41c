/*
 * Wraps one File reference to a picked image; it starts null.
 */
package com.bririvo.zongshen.model;

import java.io.File;

public class BarImg {
	//选中的相机的File实例
	public File imgFile;
}

/*
 * Single-method callback that receives a path, an index, a View and a File.
 */
package com.lorritix.pianostave.service.user;

import android.view.View;

import java.io.File;

public interface DialogUploadButtonOnClick {
void buttonOnClick(String mypath, int index, View v, File file);
}

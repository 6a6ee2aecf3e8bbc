/*
 * Maps a string tag to a newly created fragment and to the id of the container it should go into.
 */
package com.galbelix.splan.ui.fragment;

import androidx.fragment.app.Fragment;

public interface IFragmentGenerator {

    /**
     * 通过tag标签，生成fragment
     */
    Fragment onCreateFragmentWithTag(String tag);

    /**
     * 通过tag标签，返回fragment容器的id
     */
    int getFragmentContainerId(String tag);
}

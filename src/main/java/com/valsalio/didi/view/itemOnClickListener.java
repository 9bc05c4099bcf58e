/*
 * Callback that receives the position of a clicked item.
 */
package com.valsalio.didi.view;

public interface itemOnClickListener {
    void onClick(int position);
}

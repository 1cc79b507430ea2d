/*
 * Serializable base holding one integer, vauleType, which defaults to 0 until setVauleType is
 * called.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {
    
    // 值的状态
    private int vauleType;

    
    public int getVauleType() {
        return vauleType;
    }

    
    public void setVauleType(int vauleType) {
        this.vauleType = vauleType;
    }
    
}

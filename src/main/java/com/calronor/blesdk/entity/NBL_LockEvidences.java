/*
 * Holds a lock's password and card numbers as two lists. The lists are stored and returned by
 * reference, not copied, and each stays null until its setter is called.
 */
package com.calronor.blesdk.entity;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 蓝牙锁密码和卡片编号对象类
 * </pre>
 */
public class NBL_LockEvidences {
    private ArrayList<Integer> pwds;
    private ArrayList<Integer> cards;

    public ArrayList<Integer> getPwds() {
        return pwds;
    }

    public void setPwds(ArrayList<Integer> pwds) {
        this.pwds = pwds;
    }

    public ArrayList<Integer> getCards() {
        return cards;
    }

    public void setCards(ArrayList<Integer> cards) {
        this.cards = cards;
    }
}

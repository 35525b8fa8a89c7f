/*
 * Integer result codes for the net package: non-negative values for outcome kinds and negative
 * values for specific refusals.
 */
package com.talsatro.mgrlock.net;

public class ErrCode {
    public static final int SERVERINNER = -1;
    public static final int OK =0;
    public static final int NONE =1;
    public static final int NET =2;
    public static final int NEEDLOGIN =3;
    public static final int PARTIAL_OK =4;
    public static final int PARAM=-2;
    public static final int SESSION=-3;

    public static final int USER_PASS = -10;
    public static final int VCODE = -11;//验证码错误
    public static final int NEED_UPDATE = -12;
    /**
     * Has the same value as OK, so a code of 0 matches both and a switch cannot list both as
     * cases.
     */
    public static final int BLEOK =0;

    public static final int NAME_LOCK = -18;
    public static final int NAME_AGAIN = -19;//名字存在
    public static final int USER_EXIST = -20;//用户已经存在
    public static final int TABLE_OCCUPIED = -24;//产位已被占用
    public static final int TABLE_LOCK = -25;
}

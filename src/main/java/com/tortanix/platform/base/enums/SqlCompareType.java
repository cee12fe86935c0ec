package com.tortanix.platform.base.enums;

/**
 *
 *
 * <p>文件名称：SqlCompareType             </p>
 * <p>文件描述：数据库比较字段            </p>
 *
 */
public enum SqlCompareType {
    /** 等于 */
    EQUAL(" ='...' "),
    /** 左模糊匹配：如 '%abc' */
    LEFT_LIKE(" like '%...' "),
    /** 右模糊匹配: 如 'abc%' */
    RIGHT_LIKE(" like '...%' "),
    /** like */
    ALL_LIKE(" like '%...%' "),
    /** 不等于 */
    NOT_EQUAL(" != '...' "),
    /** in */
    IN(" in ('...') "),
    ;

    private String value;

    SqlCompareType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each enum constant is one shared instance, so setValue changes the pattern for every user in
     * the JVM.
     */
    public void setValue(String value) {
        this.value = value;
    }



}

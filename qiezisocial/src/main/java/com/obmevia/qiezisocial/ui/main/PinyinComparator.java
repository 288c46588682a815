/*
 * Orders entries by their sort letter strings: "#" sorts before all others, "@" after all others,
 * and the rest in String.compareTo order.
 */
package com.obmevia.qiezisocial.ui.main;

import com.obmevia.qiezisocial.widget.azlist.AZItemEntity;

import java.util.Comparator;

/**
 * 按首字母排序的比较器，"@" 和 "#" 特殊处理
 */

public class PinyinComparator implements Comparator<AZItemEntity> {

  @Override
  public int compare(AZItemEntity o1, AZItemEntity o2) {
    // Checked first, so two "@" or two "#" entries compare as 0 rather than 1 or -1 both ways.
    if (o1.getSortLetters().equals(o2.getSortLetters())) {
      return 0;
    }
    if (o1.getSortLetters().equals("@")
        || o2.getSortLetters().equals("#")) {
      return 1;
    } else if (o1.getSortLetters().equals("#")
        || o2.getSortLetters().equals("@")) {
      return -1;
    } else {
      return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
  }
}

/*
 * Holds a score that sorts in descending order: compareTo negates Double.compare, so 5.0 sorts
 * before 2.0. setValue ignores values that are not positive.
 */
package com.peldedex.adcode;

public abstract class ScoredItem implements Comparable, ValueHolder2 {
  public double score = 0.0;

  @Override
  public void setValue(double value) {
    if (value > 0.0) {
      this.score = value;
    }
  }

  @Override
  public int compareTo(Object o) {
    ScoredItem x = (ScoredItem) o;
    return x != null ? -Double.compare(getScore(), x.getScore()) : 0;
  }

  public double getScore() {
    return getValue();
  }

  @Override
  public double getValue() {
    return score;
  }
}

package androidx.core;

public final class R {
  private R() {}

  public static final class Styleable {
    public static final int[] ATTRS_1 = { 16843173, 16843551, 2130903079 };
    public static final int[] ATTRS_2 = {
      2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236
    };
    public static final int[] ATTRS_3 = {
      16844082, 16844083, 16844095, 16844143, 16844144, 2130903229, 2130903237,
      2130903238, 2130903239, 2130903511
    };
    public static final int[] ATTRS_4 = {
      16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
      16844048, 16844049, 16844050, 16844051
    };
    public static final int[] ATTRS_5 = { 16843173, 16844052 };
  }
}

package us.peldarel.remoapp;

public final class R {
    private R() {}

    // Attribute resource id arrays for styleable declarations
    public static final class Styleable {
        public static final int[] attrsFiveIds = {2130903097, 2130903243, 2130903245, 2130903257, 2130903258};
        public static final int[] attrsSingleId = {2130903405};
        public static final int[] attrsExtendedIds = {2130903084, 2130903086, 2130903109, 2130903126, 2130903129, 2130903336, 2130903344,
                2130903392, 2130903397, 2130903400, 2130903401, 2130903414, 2130903416, 2130903433, 2130903440, 2130903449,
                2130903472, 2130903473, 2130903499, 2130903512, 2130903514};
    }
}

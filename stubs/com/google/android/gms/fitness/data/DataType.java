// Stand-in for Google Fit's DataType (see FitnessOptions): the step-count types by name.
package com.google.android.gms.fitness.data;

public class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta");
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta.aggregate");

    final String name;

    DataType(String name) {
        this.name = name;
    }
}

// Stand-in for Google Fit's FitnessOptions (Fit is a service, not rebuilt here): the data types an
// app asks to read or write.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

public class FitnessOptions {

    public static final int ACCESS_READ = 0;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder addDataType(DataType type, int accessType) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}

package unnamed;

/**
 * Moving average over a fixed number of samples.
 */
public strictfp class MovingAverage {
	double[] samples;

	/**
	 * Size must be at least one: zero makes add throw on the first sample, since index 0 is
	 * already past the end of the array.
	 */
	public MovingAverage(int size) {
		samples = new double[size];
	}

	int index;

	int count = 0;

	double average = 0;

	boolean dirty = true;

	public void add(double value) {
            count++;
            //add to first available slot
            samples[index++] = value;
            //wrap if necessary
            if (index > samples.length - 1)
                index = 0;
            //mark as dirty so we recompute the sum
            dirty = true;
        }

	public boolean isFull() {
		return count >= samples.length;
	}

	/**
	 * Returns 0 until size samples have arrived; after that, the mean of the last size samples,
	 * cached until the next add.
	 */
	public double getAverage() {
            double average = 0;
            if (isFull()) {
                //only need to recompute if we've added a value, otherwise what we have is fine
                if (dirty) {
                    double sum = 0;
                    for (int i = 0; i < samples.length; i++)
                        sum += samples[i];
                    this.average = sum / samples.length;
                    dirty = false;
                }
                average = this.average;
            }
            return average;
        }
}

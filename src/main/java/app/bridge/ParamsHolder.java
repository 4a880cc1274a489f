/*
 * Copies the eleven values of a ParamsBuilder into final fields once, at construction. Reassigning
 * the builder's fields afterwards leaves this holder unchanged.
 */
package app.bridge;

public final class ParamsHolder {
  public final String first;
  public final String second;
  public final String third;
  public final String fourth;
  public final ArrayBackedList handler;
  public final String fifth;
  /**
   * The flags and numbers are boxed, so each may be null, which is distinct from false or zero.
   */
  public final Boolean firstFlag;
  public final Boolean secondFlag;
  public final Boolean thirdFlag;
  public final Integer firstNumber;
  public final Integer secondNumber;

  public ParamsHolder(ParamsBuilder builder) {
    this.first = builder.first;
    this.second = builder.second;
    this.third = builder.third;
    this.fourth = builder.fourth;
    // A non-null handler of any type other than ArrayBackedList fails here with
    // ClassCastException; null passes through.
    this.handler = (ArrayBackedList) builder.handler;
    this.fifth = builder.fifth;
    this.firstFlag = builder.firstFlag;
    this.secondFlag = builder.secondFlag;
    this.thirdFlag = builder.thirdFlag;
    this.firstNumber = builder.firstNumber;
    this.secondNumber = builder.secondNumber;
  }
}

// Stand-in for the library builder that ParamsHolder copies (ML Kit's logging system info builder,
// not on the class path): the values set so far, each null until set.
package app.bridge;

import java.util.List;

public final class ParamsBuilder {
    public String first;
    public String second;
    public String third;
    public String fourth;
    public List<Object> handler;
    public String fifth;
    public Boolean firstFlag;
    public Boolean secondFlag;
    public Boolean thirdFlag;
    public Integer firstNumber;
    public Integer secondNumber;
}

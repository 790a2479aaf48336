package ValdeRo;

public class SqlFunction extends SqlFunctionBase {


}

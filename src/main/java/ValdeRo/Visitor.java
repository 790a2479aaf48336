package ValdeRo;

public interface Visitor
{

    public void visit(Visitable node) throws Exception;

}

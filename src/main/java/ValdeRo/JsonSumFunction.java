/*
 * Sums the numbers found at a JSON path, and backs a function registered as JSON_SUM. evaluate
 * takes one of two routes: when the first argument is a TextBuffer, sumValues walks it with a
 * converted path and expands each "[x]" recursively; otherwise the first argument is read as JSON
 * text and expandPath collects the matching values as strings, which evaluate then parses and adds
 * up.
 */
package ValdeRo;

import java.util.Vector;

public class JsonSumFunction extends FunctionBase {
    
    public JsonSumFunction(){
        super("JSON_SUM", 8, 1, 2);        
    }

    @Override
    public Object evaluate(RowSource2 pExecutor, Object[] pRarguments) throws Exception {
        TextBuffer lTbuffer = null;
        
        // Both routes read the path from the second argument if there is one, otherwise they use
        // an empty path.
        checkArguments(pRarguments);

        String[] lros = new String[pRarguments.length];
        
        for (int lIndex = 0; lIndex < pRarguments.length; lIndex++) {
            Object lRobject = pRarguments[lIndex];
            // Only the first argument may stay a buffer; in that case lros[0] stays null and only
            // lros[1] is read later.
            if(lIndex == 0 && lRobject instanceof TextBuffer ) {
                lTbuffer = (TextBuffer) lRobject;
            } else {
                lros[lIndex] = ValueConverter.asString(lRobject, (String) null);
            }            
        }

        if (lTbuffer != null) {
            String lPath = JsonPathConverter.convert(lros.length >= 2 ? lros[1] : "");
            try {
                return sumValues(lTbuffer, lPath);
              } catch (Exception e) {
                DatabaseConnection lCemanticContext = pExecutor.openCursor();
                if (lCemanticContext != null) {
                  Logger2 logger = lCemanticContext.getLogger();
                  if (logger != null)
                    logger.logFormatted(3, LogCategory.FUNCTION, "{0}: {1}", "JSON_SUM",
                        ExceptionUtils.getMessage(e));
                } 
                return null;
              } 
        } else {
            Vector lPathValues = expandPath(lros);
            // This stays null until a non-null value is added, so a path that matches nothing
            // gives null, not 0.0.
            Double lReturnDouble = null;
            double lSum = 0.0;
            for (Object lValueObject : lPathValues) {
                if (lValueObject != null) {
                  String lVal = (String) lValueObject;
                  try {
                      lSum += StringUtils.toDouble(lVal, 0.0);
                  } catch (Exception ex) {
                    throw ErrorHelper.create("Function", ErrorHelper.format(
                        "The value {0} is not a numeric.", new Object[] { lVal }), new Object[0]);
                  } 
                  lReturnDouble = lSum;
                } 
            } 
            return lReturnDouble;
        }                  
    }
        
    /**
     * Returns one entry per selected element, which may be null when the element lacks the
     * trailing path; an empty or null source gives an empty list.
     */
    public static Vector expandPath(String[] pRarguments) throws SqlException {
        try {
            String lrSource = pRarguments[0];
            if (StringUtils.isNullOrEmpty(lrSource))
                return new Vector();
            
            String l1path = "";
            if (pRarguments.length >= 2) 
                l1path = pRarguments[1];

            // A path without a leading "/" is relative, which later makes element positions count
            // from 0 instead of 1.
            boolean lkIsRelativePath = false;            
            if (!l1path.startsWith("/"))
                lkIsRelativePath = true; 
            
            if (l1path.startsWith("$"))
                l1path = l1path.substring(1); 
            StringBuffer lPathRequested = new StringBuffer();            
            StringBuffer lPathRest = new StringBuffer();
            String lIndex = "";            
            lPathRequested.append("/json/");            
            // Only the first "[...]" pair is used: the text before it becomes the array path, the
            // text inside becomes the selector, and the text after it is appended to each
            // element's path.
            int lBlockIndex = l1path.indexOf("[");
            int lrBlockIndex = l1path.indexOf("]");
            if (lBlockIndex != -1 && lrBlockIndex != -1) {
                String lPathBefore = l1path.substring(0, lBlockIndex).replace('.', '/');
                lPathRequested.append(lPathBefore);
                if (!lPathBefore.endsWith("/") && lPathBefore.length() > 0)
                    lPathRequested.append("/"); 
                String lPathRest2 = l1path.substring(lrBlockIndex + 1).replace('.', '/');
                if (!lPathRest2.startsWith("/") && lPathRest2.length() > 0)
                    lPathRest.append("/"); 
                lPathRest.append(lPathRest2);
                lIndex = l1path.substring(lBlockIndex + 1, lrBlockIndex);
            } else {
                lPathRequested.append(l1path.replace('.', '/'));
            } 
            
            int lStart = 0;
            int lEnd = 0;
            int lFrom = -1;
            int lTo = -1;
            try {
                // There are three kinds of selector. "a..b" selects a range, and a missing or
                // unreadable bound gives -1, so "2.." has no upper limit. "x", or no brackets at
                // all, selects every element. A plain number selects one element.
                if (lIndex.length() > 0) {
                    int lSplitIndex = lIndex.indexOf("..");
                    if (lSplitIndex > -1) {
                        lEnd = 1;
                        lFrom = StringUtils.toInt(lIndex.substring(0, lSplitIndex), -1);
                        lTo = StringUtils.toInt(lIndex.substring(lSplitIndex + 2), -1);
                    } else if (lIndex.equalsIgnoreCase("x")) {
                        lStart = 1;
                    } else {
                        // A selector that is not a number gives -1 here, which matches no
                        // position, so the list comes back empty.
                        lFrom = StringUtils.toInt(lIndex, -1);
                    } 
                } else {
                    lStart = 1;
                } 
            } catch (SqlException lKsae) {
                throw ErrorHelper.create("Function", ErrorHelper.format("Invalid path :{0}, {1}.", new Object[] { l1path, 
                            ExceptionUtils.getMessage(lKsae) }), new Object[0]);
            }             
            
            ExprFinder lFinderFunction = new ExprFinder(null, new Object());
            lFinderFunction.setBuildDom(true);
            lFinderFunction.setInputData(lrSource);
            lFinderFunction.setRelativePath(lkIsRelativePath);
            Vector lJsonValueList = new Vector();
            ExprNode lResultNode = lFinderFunction.find(lPathRequested.toString());
            if (lResultNode != null) {
                int lResultSize = lResultNode.getChildCount();
                for (int lrIndex = 0; lrIndex < lResultSize; lrIndex++) {
                    // For example, "items[1..2].price" is relative, so positions 1 and 2 are the
                    // second and third elements, and each one is looked up with "/price" appended.
                    int lX = lkIsRelativePath ? lrIndex : (lrIndex + 1);
                    boolean lkGetNode = false;
                    if (lEnd != 0) {
                        if (lX >= lFrom && (lX <= lTo || lTo == -1))
                            lkGetNode = true; 
                    } else if (lStart != 0) {
                        lkGetNode = true;
                    } else if (lX == lFrom) {
                        lkGetNode = true;
                    } 
                    if (lkGetNode) {
                        String lValue = null;
                        ExprNode lChildNode = lFinderFunction.find(lPathRequested.toString() + "[" + lX + "]" + 
                                lPathRest.toString());
                        if (lChildNode != null)
                            lValue = lChildNode.getValue(); 
                        lJsonValueList.add(lValue);
                    } 
                } 
            } 
            return lJsonValueList;
        } catch (Exception lE) {
            throw ErrorHelper.create("Function", ExceptionUtils.getMessage(lE), new Object[0]);
        } 
    }    
    
    /**
     * Without "[x]" this returns the number at the path, or 0.0 when the path is missing or its
     * text reads as the default.
     */
    private static double sumValues(TextBuffer pJsonBuff, String pPath) throws Exception {
        if (!pPath.contains("[x]")) {
            if (!pJsonBuff.exists(pPath))
                return 0.0D; 

            pJsonBuff.select(pPath);
            return StringUtils.toDouble(pJsonBuff.getText(), 0.0D);
        } 
        
        double lSum = 0.0D;
        int lpl = pPath.length();
        // The path is split at the first "[x]", and the recursive call expands any later ones. For
        // example, "a[x].b" with three children sums "a[0].b", "a[1].b" and "a[2].b".
        int lBi = pPath.indexOf("[x]");
        String lRoot = pPath.substring(0, lBi);
        String lRest = pPath.substring(lBi + "[x]".length(), lpl);
        pJsonBuff.select(lRoot);
        // The child count is read before the loop because each recursive call selects a different
        // node in the same buffer.
        int lSiblings = pJsonBuff.getChildCount();
        for (int lPos2 = 0; lPos2 < lSiblings; lPos2++) {
            StringBuilder lNewPathBuff = new StringBuilder();
            lNewPathBuff.append(lRoot);
            lNewPathBuff.append("[");
            lNewPathBuff.append(lPos2);
            lNewPathBuff.append("]");
            lNewPathBuff.append(lRest);
            lSum += sumValues(pJsonBuff, lNewPathBuff.toString());
        } 
        return lSum;
      }
    
}

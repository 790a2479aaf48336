/*
 * Supplies the THIS_MONTH date range. The start is midnight on the first day of the month taken
 * from a newly constructed TimestampValue. The end is midnight on the first day of the following
 * month. Both bounds are formatted as DATETIME literals with the driver's date formatter.
 */
package ValdeRo;

class ThisMonthFunction extends DateRangeFunction {   
    
    public ThisMonthFunction(DriverProperties pProperties){
        super(pProperties);
    }

    @Override
    public String getName() {
        return "THIS_MONTH";        
    }

    @Override
    public TypedLiteral getRange(){
        TimestampValue lTs = new TimestampValue();
        TimestampValue lStart = new TimestampValue(lTs.getYear(), lTs.getMonth(), 1, 0, 0, 0);
        return new TypedLiteral(DataTypes.DATETIME,  driverProperties.getDateFormatter().format(lStart));        
    }

    @Override
    public TypedLiteral getEndRange(){
        TimestampValue lTs = new TimestampValue();
        // Year and month are read after addMonths, so any year change it makes carries into the
        // end bound.
        lTs.addMonths(1);
        TimestampValue ldNext = new TimestampValue(lTs.getYear(), lTs.getMonth(), 1, 0, 0, 0);
        return new TypedLiteral(DataTypes.DATETIME,  driverProperties.getDateFormatter().format(ldNext));        
    }
    
}

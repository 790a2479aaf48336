package ValdeRo;

/**
 * The DATETIME range that starts on January 1st N years ago and ends on January 1st of the current year.
 */
class LastNYearsRange extends RelativeDateRange {

    /**
     * Constructor.
     * 
     * @param dbConn
     *            the connection properties.
     */
    public LastNYearsRange(DriverProperties dbConn) {
        super(dbConn);
    }

    @Override
    public String getName() {
        return "LAST_N_YEARS";
    }

    @Override
    public TypedLiteral getStartDate() {
        TimestampValue startDate = new TimestampValue();
        startDate.addYears(-1 * count);
        startDate = new TimestampValue(startDate.getYear(), 1, 1, 0, 0, 0);
        TypedLiteral datetimeValue = new TypedLiteral(DataType.DATETIME, properties.getDateTimeFormatter().format(startDate));
        return datetimeValue;
    }

    @Override
    public TypedLiteral getThisYearStart() {
        TimestampValue thisYearStart = new TimestampValue();
        thisYearStart = new TimestampValue(thisYearStart.getYear(), 1, 1, 0, 0, 0);
        TypedLiteral datetimeValue = new TypedLiteral(DataType.DATETIME, properties.getDateTimeFormatter().format(thisYearStart));
        return datetimeValue;
    }
}

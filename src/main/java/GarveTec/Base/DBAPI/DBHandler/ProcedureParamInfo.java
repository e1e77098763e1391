/*
 * Holds one stored-procedure parameter: its data type code, its value and whether it is input,
 * output or both, each settable after construction.
 */
package GarveTec.Base.DBAPI.DBHandler;

public class ProcedureParamInfo
{

    /**
     * Values for paramType.
     */
    public static final int IN_PARAM = 1;
    public static final int OUT_PARAM = 2;
    public static final int INOUT_PARAM = 3;
    private int dataType;
    private Object data;
    private int paramType;

    public ProcedureParamInfo(int dataType, Object data, int paramType)
    {
        this.dataType = dataType;
        this.data = data;
        this.paramType = paramType;
    }

    public void setDataType(int dataType)
    {
        this.dataType = dataType;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public void setParamType(int paramType)
    {
        this.paramType = paramType;
    }

    public int getDataType()
    {
        return dataType;
    }

    public Object getData()
    {
        return data;
    }

    public int getParamType()
    {
        return paramType;
    }
}

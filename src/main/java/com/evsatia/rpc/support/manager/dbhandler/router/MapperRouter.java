/*
 * Resolves a logical id to a split table name. It looks the id up in a mapping table and inserts
 * it when absent, then derives a numbered name from the mapped id and the range. When the current
 * database lacks that table, it creates it and refreshes the DBMapper. setMapperTableName must run
 * before getTableName, since it builds the select and insert statements that otherwise stay empty.
 */
package com.evsatia.rpc.support.manager.dbhandler.router;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.manager.dbhandler.DBMapper;
import com.evsatia.rpc.support.manager.dbhandler.JdbcHandler;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 逻辑id找分库表名路由
 *
 * mapper表记录以 logicId->id 形式存放，按id所落到的范围段确定表名
 */
public class MapperRouter {
    private final BaseLogger logger = BaseLogger.getLogger(MapperRouter.class);
    private String mapperTableName;//mapper映射表名
    private String tablePreName;//分库表名前缀
    /**
     * Mapped ids per numbered table; it must be positive, since any mapped id above zero is
     * divided by it and zero throws ArithmeticException.
     */
    private int range;//当前范围内，存放数量

    private JdbcHandler jdbcHandler;
    private JdbcTemplate jdbcTemplate;

    private DBMapper dbMapper;

    private String selectSql = "";
    private String insertSql = "";
    /**
     * Format string that receives the table name as its one argument, so it needs a placeholder
     * such as %s.
     */
    private String createTableSql = "";

    public String getTableName(long id){
        String partTableName = "";
        //查询逻辑id对应的映射id，不存在则插入
        Long mid = jdbcHandler.queryOneBySql(Long.class,selectSql,id);
        if(mid == null){
            // On a miss the logical id is inserted, and the int returned by executeSql is widened
            // and used as the mapped id.
            mid = (long)jdbcHandler.executeSql(insertSql,id);
        }
        // Integer division picks the suffix: with range 1000, mid 1000 gives 1, mid 1500 gives
        // 1500/1000 = 1 plus 1 = 2, and mid 2000 gives 3.
        if(mid>range){
            partTableName = tablePreName+(Math.round(mid/range)+1);
        }else{
            partTableName = tablePreName+1;
        }

        //表不存在自动进行新建
        if(!judgeTableExist(partTableName)){
            jdbcTemplate.execute(String.format(createTableSql,partTableName));
            logger.info("新建表名:"+partTableName);
            dbMapper.refreshTableToDBMapperNow();
            logger.info("新建表后立即刷新映射关系...");
        }

        return partTableName;
    }

    private boolean judgeTableExist(String tableName){
        // Lists every table name in the schema named by getCurrentDBName and compares each
        // TABLE_NAME value with the wanted name exactly, case included.
        String findAllTable = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '"+getCurrentDBName()+"'";
        List<Map<String, Object>> resultList = jdbcTemplate.queryForList(findAllTable);
        if(resultList!=null && resultList.size()>0){
            for(Map<String, Object> tempMap:resultList){
                if(tempMap.get("TABLE_NAME").equals(tableName)){
                    return true;
                }
            }
        }
        return false;
    }

    private String getCurrentDBName(){
        try {
            String get_current_db_sql = "SELECT DATABASE() AS db";
            Map<String, Object> resultMap = jdbcTemplate.queryForMap(get_current_db_sql);
            // Any failure is logged and returns an empty string instead of throwing.
            return (String)resultMap.get("db");
        }catch (Exception e){
            logger.error("getCurrentDBName error :"+e);
            return "";
        }
    }

    public String getMapperTableName() {
        return mapperTableName;
    }

    public void setMapperTableName(String mapperTableName) {
        this.mapperTableName = mapperTableName;
        // Both statements embed the mapping table name directly and take the logical id as their
        // single bind parameter.
        this.selectSql = "select id from "+mapperTableName+" where logicId = ?";
        this.insertSql = "insert into "+mapperTableName+" (logicId) values (?)";

    }

    public String getTablePreName() {
        return tablePreName;
    }

    public void setTablePreName(String tablePreName) {
        this.tablePreName = tablePreName;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public JdbcHandler getJdbcHandler() {
        return jdbcHandler;
    }

    public void setJdbcHandler(JdbcHandler jdbcHandler) {
        this.jdbcHandler = jdbcHandler;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    public DBMapper getDbMapper() {
        return dbMapper;
    }

    public void setDbMapper(DBMapper dbMapper) {
        this.dbMapper = dbMapper;
    }

    public String getCreateTableSql() {
        return createTableSql;
    }

    public void setCreateTableSql(String createTableSql) {
        this.createTableSql = createTableSql;
    }

}

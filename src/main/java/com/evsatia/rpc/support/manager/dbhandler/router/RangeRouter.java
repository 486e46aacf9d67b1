/*
 * Derives a numbered table name straight from an id and the range size, with no mapping table.
 * When autoCreate is 1, it checks the name against the DBMapper's cached mapping, refreshes that
 * cache and checks again before issuing createTableSql, then refreshes once more after creating.
 * The constructor that takes arguments leaves jdbcTemplate and dbMapper unset, so both setters
 * must run before a lookup with autoCreate 1.
 */
package com.evsatia.rpc.support.manager.dbhandler.router;

import com.evsatia.rpc.support.common.BaseLogger;
import com.evsatia.rpc.support.manager.dbhandler.DBMapper;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 按id范围构建表名路由
 */
public class RangeRouter{
    private final BaseLogger logger = BaseLogger.getLogger(RangeRouter.class);

    private int range;//范围值
    private String tablePreName;
    /**
     * Only the value 1 turns on table creation; any other value returns the name without touching
     * the database.
     */
    private int autoCreate = 0;//0：不自动新建 1：自动新建
    private JdbcTemplate jdbcTemplate;
    private DBMapper dbMapper;
    private String createTableSql;

    public RangeRouter() {
    }

    public RangeRouter(int range, String tablePreName, int autoCreate, String createTableSql) {
        this.range = range;
        this.tablePreName = tablePreName;
        this.autoCreate = autoCreate;
        this.createTableSql = createTableSql;
    }

    /**
     * The id is unboxed, so a null id throws NullPointerException. With range 500, id 500 gives
     * suffix 1, id 501 gives 501/500 = 1 plus 1 = 2, and id 1000 gives 3.
     */
    public String getTableName(Long id){
        String partTableName = "";
        if(id>range){
            partTableName = tablePreName+(Math.round(id/range)+1);
        }else{
            partTableName = tablePreName+1;
        }

        //表不存在自动进行新建
        if(autoCreate == 1 && !judgeTableExistByMapper(partTableName)){
            // The cache is refreshed and re-checked first, which avoids a CREATE when the table
            // exists but the cached mapping did not yet hold it.
            dbMapper.refreshTableToDBMapperNow();
            if(!judgeTableExistByMapper(partTableName)){
                jdbcTemplate.execute(String.format(createTableSql,partTableName));
                logger.info("新建表名:"+partTableName);
                dbMapper.refreshTableToDBMapperNow();
                logger.info("新建表后立即刷新映射关系...");
            }
        }

        return partTableName;
    }

    private boolean judgeTableExist(String tableName){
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

    private boolean judgeTableExistByMapper(String tableName){
        // Looks only at the keys of the map DBMapper returns, with no database query.
        return dbMapper.getMapper().containsKey(tableName);
    }

    private String getCurrentDBName(){
        try {
            String get_current_db_sql = "SELECT DATABASE() AS db";
            Map<String, Object> resultMap = jdbcTemplate.queryForMap(get_current_db_sql);
            return (String)resultMap.get("db");
        }catch (Exception e){
            logger.error("getCurrentDBName error :"+e);
            return "";
        }
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public String getTablePreName() {
        return tablePreName;
    }

    public void setTablePreName(String tablePreName) {
        this.tablePreName = tablePreName;
    }

    public int getAutoCreate() {
        return autoCreate;
    }

    public void setAutoCreate(int autoCreate) {
        this.autoCreate = autoCreate;
    }

    public String getCreateTableSql() {
        return createTableSql;
    }

    public void setCreateTableSql(String createTableSql) {
        this.createTableSql = createTableSql;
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
}

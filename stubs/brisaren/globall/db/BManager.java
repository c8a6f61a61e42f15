package brisaren.globall.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host framework's manager: a query over one entity's table, with the criteria
 * that its setForXxx methods set, holding the entities read.
 */
public abstract class BManager {

    private final Map<String, String> criteria = new LinkedHashMap<>();
    private final List<BEntity> entities = new ArrayList<>();
    private BSession session;

    /** A new, empty entity of the managed table. */
    protected abstract BEntity _newEntity();

    /** Keeps only the rows whose column holds the value. */
    protected void setFor(String column, String value) {
        criteria.put(column, value);
    }

    public BSession getSession() {
        return session;
    }

    public void setSession(BSession session) {
        this.session = session;
    }

    public void find() throws Exception {
        find(Integer.MAX_VALUE);
    }

    /** Reads at most max rows. */
    public void find(int max) throws Exception {
        entities.clear();
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(_newEntity()._getTableName()).append(
                " WHERE 1 = 1");
        List<String> params = new ArrayList<>();
        for (Map.Entry<String, String> criterion : criteria.entrySet()) {
            sql.append(" AND ").append(criterion.getKey()).append(" = ?");
            params.add(criterion.getValue());
        }
        params.add(String.valueOf(max));
        session.execute(null, sql.append(" FETCH FIRST ? ROWS ONLY").toString(), params, rs -> {
            BEntity entity = _newEntity();
            entity.setSession(session);
            entity.read(rs);
            entities.add(entity);
        });
    }

    public boolean isEmpty() {
        return entities.isEmpty();
    }

    public int size() {
        return entities.size();
    }

    public int getSize() {
        return entities.size();
    }

    public BEntity getEntity(int index) {
        return entities.get(index);
    }

    public BEntity getFirstEntity() {
        return entities.get(0);
    }
}

package brisaren.globall.db;

/**
 * Stand-in for the host framework's entity hook: the host calls these around each life-cycle step
 * of the entity that the hook is registered on.
 */
public abstract class BAbstractEntityExternalService {

    public abstract void afterAdd(BEntity entity) throws Throwable;

    public abstract void afterDelete(BEntity entity) throws Throwable;

    public abstract void afterRetrieve(BEntity entity) throws Throwable;

    public abstract void afterUpdate(BEntity entity) throws Throwable;

    public abstract void beforeAdd(BEntity entity) throws Throwable;

    public abstract void beforeDelete(BEntity entity) throws Throwable;

    public abstract void beforeRetrieve(BEntity entity) throws Throwable;

    public abstract void beforeUpdate(BEntity entity) throws Throwable;

    public abstract void init(BEntity entity) throws Throwable;

    public abstract void validate(BEntity entity) throws Throwable;
}

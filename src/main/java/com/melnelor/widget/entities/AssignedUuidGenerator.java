/*
 * Keeps an entity id that is already set and generates a hex UUID only when that id is null.
 */
package com.melnelor.widget.entities;

import java.io.Serializable;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.UUIDHexGenerator;

/**
 * uuid 主键, 已有 id 时保留(导入的组件保持其 id, 子组件的 parentId 才能对应).
 */
public class AssignedUuidGenerator extends UUIDHexGenerator {

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) {
        // Reads the id field the caller set on the entity. Passing a null entity name lets
        // Hibernate resolve the persister from the object's class.
        Serializable id = session.getEntityPersister(null, object).getIdentifier(object, session);
        // For example, a row saved with id "w1" keeps "w1", while a row with a null id gets a new
        // UUID.
        return id != null ? id : super.generate(session, object);
    }
}

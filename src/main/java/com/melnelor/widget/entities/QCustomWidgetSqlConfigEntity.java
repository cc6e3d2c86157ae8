package com.melnelor.widget.entities;

import com.querydsl.core.annotations.Generated;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.ArrayPath;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.StringPath;

@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCustomWidgetSqlConfigEntity extends EntityPathBase<CustomWidgetSqlConfigEntity> {

    private static final long serialVersionUID = 1369218560L;

    public static final QCustomWidgetSqlConfigEntity customWidgetSqlConfigEntity = new QCustomWidgetSqlConfigEntity("customWidgetSqlConfigEntity");

    public final StringPath customWidgetId = createString("customWidgetId");

    public final StringPath id = createString("id");

    public final StringPath sqlConfigId = createString("sqlConfigId");

    public final ArrayPath<byte[], Byte> tableHeader = createArray("tableHeader", byte[].class);

    public final StringPath type = createString("type");

    public QCustomWidgetSqlConfigEntity(String variable) {
        super(CustomWidgetSqlConfigEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QCustomWidgetSqlConfigEntity(Path<? extends CustomWidgetSqlConfigEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCustomWidgetSqlConfigEntity(PathMetadata metadata) {
        super(CustomWidgetSqlConfigEntity.class, metadata);
    }

}

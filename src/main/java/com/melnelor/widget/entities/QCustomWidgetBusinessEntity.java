package com.melnelor.widget.entities;

import com.querydsl.core.annotations.Generated;
import com.querydsl.core.types.Path;
import com.querydsl.core.types.PathMetadata;
import com.querydsl.core.types.PathMetadataFactory;
import com.querydsl.core.types.dsl.EntityPathBase;
import com.querydsl.core.types.dsl.NumberPath;
import com.querydsl.core.types.dsl.StringPath;

@Generated("com.querydsl.codegen.DefaultEntitySerializer")
public class QCustomWidgetBusinessEntity extends EntityPathBase<CustomWidgetBusinessEntity> {

    private static final long serialVersionUID = 306293462L;

    public static final QCustomWidgetBusinessEntity customWidgetBusinessEntity = new QCustomWidgetBusinessEntity("customWidgetBusinessEntity");

    public final StringPath businessId = createString("businessId");

    public final StringPath customWidgetId = createString("customWidgetId");

    public final StringPath id = createString("id");

    public final NumberPath<Integer> sortNo = createNumber("sortNo", Integer.class);

    public QCustomWidgetBusinessEntity(String variable) {
        super(CustomWidgetBusinessEntity.class, PathMetadataFactory.forVariable(variable));
    }

    public QCustomWidgetBusinessEntity(Path<? extends CustomWidgetBusinessEntity> path) {
        super(path.getType(), path.getMetadata());
    }

    public QCustomWidgetBusinessEntity(PathMetadata metadata) {
        super(CustomWidgetBusinessEntity.class, metadata);
    }

}
